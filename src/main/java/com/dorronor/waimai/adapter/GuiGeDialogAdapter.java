/*
 * Shows the specification groups of a product in a dialog, each row a label plus a flow of option
 * tags, and remembers the chosen option per row. setData supplies the groups and rebinds. Each
 * bind preselects the stored choice, or the first option, and saves it through selectTag. A tag
 * tap saves the new choice and, once map has entries, passes map to the listener. Callers read the
 * chosen group keys and values per row position from getKeyMap and getValMap.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class GuiGeDialogAdapter extends RecyclerView.Adapter<GuiGeDialogAdapter.MyViewHolder> {
    private final LayoutInflater layoutInflater;
    private final Context mContext;
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification;
    /**
     * Row position to 1 once a tag view is built for the row, later replaced by the size of the
     * row's selected set.
     */
    SparseArray<Integer> map=new SparseArray();
    /**
     * Row position to the chosen tag index, so rebinding a row keeps its choice.
     */
    SparseArray<Integer> itemMap=new SparseArray();
    SparseArray<String> valMap=new SparseArray();
    SparseArray<String> keyMap=new SparseArray();
    private TagAdapter<String> mAdapter;
    private OnSelectListener selectListener;

    public GuiGeDialogAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_guige_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvAttr.setText(specification.get(position).key);
        // The new tag adapter is also kept in mAdapter so the preselection below can mark it.
        holder.tflAttr.setAdapter(mAdapter=new TagAdapter<String>(specification.get(position).val) {
            @Override
            public View getView(FlowLayout parent, int pos, String s) {
                TextView tv= (TextView) layoutInflater.inflate(R.layout.adapter_guige_dialog_item,holder.tflAttr,false);
                map.put(position,1);
                tv.setText(s);

                return tv;
            }
        });

        // Preselection is skipped for a group with no options, since selectTag reads
        // val[tagPosition].
        if (specification.get(position).val!=null&&specification.get(position).val.length>0) {
            int select;
            if (itemMap.get(position)==null){
                select=0;
            }else {
                select=itemMap.get(position);
            }
            // Checks the remembered tag, or tag 0 when the row has no stored choice.
            mAdapter.setSelectedList(select);
            selectTag(position, select);
        }
        // A tap stores the tapped option, then notifies the listener only if map already has an
        // entry.
        holder.tflAttr.setOnTagClickListener((view, tagPosition, parent) -> {
            selectTag(position, tagPosition);
            if (selectListener!=null&&map.size()>0){
                LogUtil.i("setOnTagClickListener--->position="+position);
                selectListener.onSelected(map);
            }
            return true;
        });

        // Updates map with how many tags of this row are selected whenever the selection set
        // changes.
        holder.tflAttr.setOnSelectListener(selectPosSet -> map.put(position,selectPosSet.size()));
    }

    /**
     * Unlike the goods-card variant, this only records the choice and does not notify the
     * listener.
     */
    private void selectTag(int position, int tagPosition) {
        itemMap.put(position,tagPosition);
        valMap.put(position,specification.get(position).val[tagPosition]);
        keyMap.put(position,specification.get(position).key);
    }

    public SparseArray<String> getValMap(){
        return valMap;
    }

    public SparseArray<String> getKeyMap(){
        return keyMap;
    }

    public void setOnSelectListener(OnSelectListener listener){
        selectListener=listener;
    }

    @Override
    public int getItemCount() {
        return specification.size();
    }

    public void setData(List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification) {
        this.specification = specification;
        notifyDataSetChanged();
    }

    public interface OnSelectListener{
        void onSelected(SparseArray<Integer> map);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        // 属性
        @BindView(R.id.tv_attr)
        TextView tvAttr;
        // 属性
        @BindView(R.id.tfl_attr)
        TagFlowLayout tflAttr;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
