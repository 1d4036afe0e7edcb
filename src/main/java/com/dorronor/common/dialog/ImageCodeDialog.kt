/*
 * Dialog that shows an image verification code fetched from the server and passes the typed code
 * to onConfirmClickListener. The image is requested when the dialog is created and again each time
 * it is tapped. Confirm shows a toast and keeps the dialog open when the input is empty; otherwise
 * it invokes the listener and dismisses.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response

class ImageCodeDialog(context: Context) : Dialog(context, R.style.Dialog) {
    var onConfirmClickListener: ((String) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_code_layout)
        requestImageCode(findViewById(R.id.ivImage))
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Text containing only spaces is not empty, so it passes this check.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etCode).text.toString())) {
                Toast.makeText(context, R.string.please_input_validate_code, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            onConfirmClickListener?.invoke(findViewById<EditText>(R.id.etCode).text.toString())
            dismiss()
        }
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            requestImageCode(it as ImageView)
        }
    }

    private fun requestImageCode(image: ImageView) {
        // The request is tagged with the context, so it can be cancelled by that tag through OkGo.
        // Only success is handled, so on failure the previous image stays.
        OkGo.post<Bitmap>(Api.BASE_URL)
                .tag(context)
                .params("API", "magic/verify")
                .execute(object : BitmapCallback() {
                    override fun onSuccess(response: Response<Bitmap>) {
                        image.setImageBitmap(response.body())
                    }
                })
    }
}
