/*
 * Wraps a Flowable so a loading dialog from DialogUtil can be shown while it runs, and relays its
 * items unchanged through a new Flowable. The upstream Subscription is stored in a field, so the
 * dialog's cancel listener can cancel the upstream when the user cancels the dialog. With a null
 * context the upstream is returned as is and no dialog is involved.
 */
package com.dorronor.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorronor.mall.dialog.DialogUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.FlowableTransformer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class DialogTransformer<T> implements FlowableTransformer<T, T> {
    private final Context context;
    final boolean isShow;
    Subscription subscription;

    public DialogTransformer(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        if (context == null) {
            return upstream;
        }
        // The dialog is fetched on each apply call, but the subscription field exists once per
        // transformer. Reusing one transformer for several streams leaves it pointing at the most
        // recently subscribed one.
        Dialog loadingDialog = DialogUtil.getLoadingDialog(context);
        if (isShow) {
            loadingDialog.show();
        }
        loadingDialog.setOnCancelListener(dialog -> {
            upstream.unsubscribeOn(Schedulers.io());
            if (subscription != null) {
                subscription.cancel();
            }
        });
        // BUFFER queues every relayed item until downstream requests it. This is needed because
        // onSubscribe asks the upstream for everything at once.
        return Flowable.create(emitter -> {
            upstream.subscribe(new FlowableSubscriber<T>() {
                @Override
                public void onSubscribe(Subscription s) {
                    subscription = s;
                    s.request(Integer.MAX_VALUE);
                    // Runs when the stream is disposed and also once it has ended (after onError or
                    // onComplete below), so this is the one place the dialog is dismissed, and
                    // only when this transformer showed it.
                    emitter.setCancellable(() -> {
                        s.cancel();
                        if (isShow) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onNext(T t) {
                    emitter.onNext(t);
                }

                @Override
                public void onError(Throwable t) {
                    emitter.onError(t);
                }

                @Override
                public void onComplete() {
                    emitter.onComplete();
                }
            });
        }, BackpressureStrategy.BUFFER);
    }
}
