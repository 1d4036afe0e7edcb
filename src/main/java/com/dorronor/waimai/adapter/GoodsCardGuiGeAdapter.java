/*
 * Shows a list of product specification groups as rows, each with a label and a grid of option
 * tags sized to a fixed width, and tracks which option is chosen in each row. setData supplies the
 * groups and rebinds. Each bind builds a tag adapter for the row, preselects the remembered choice
 * (or the first one), and records it through selectTag. selectTag also pushes the shared map to
 * the listener. Callers read the chosen keys and values per row position from getKeyMap and
 * getValMap. setOnSelectListener must be called before setData, because binding calls the listener
 * directly.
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
import com.liaoinstan.springview.utils.DensityUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class GoodsCardGuiGeAdapter extends RecyclerView.Adapter<GoodsCardGuiGeAdapter.MyViewHolder> {
    private final LayoutInflater layoutInflater;
    private final Context mContext;
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification;
    /**
     * Keyed by row position: 1 once a tag view has been built for that row, later the size of the
     * row's selected set.
     */
    SparseArray<Integer> map=new SparseArray();
    /**
     * Row position to index of the chosen tag, so a rebind restores the same choice.
     */
    SparseArray<Integer> itemMap=new SparseArray();
    SparseArray<String> valMap=new SparseArray();
    SparseArray<String> keyMap=new SparseArray();
    private TagAdapter<String> mAdapter;
    private OnSelectListener selectListener;
    /**
     * Width in pixels given to every tag view.
     */
    private int minWidth=0;

    public GoodsCardGuiGeAdapter(Context context, int minitemW) {
        mContext = context;
        minWidth=minitemW;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_goodscard_attrview, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvAttr.setText(specification.get(position).key);
        // mAdapter always points at the tag adapter of the row bound most recently, which the
        // preselection below relies on.
        holder.tflAttr.setAdapter(mAdapter=new TagAdapter<String>(specification.get(position).val) {
            @Override
            public View getView(FlowLayout parent, int pos, String s) {
                TextView tv= (TextView) layoutInflater.inflate(R.layout.adapter_guige_dialog_item,holder.tflAttr,false);
                map.put(position,1);
                tv.setText(s);
                ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                lp.width=minWidth;
                // Lays tags out three to a line. Example: pos 4 gives 4%3=1, so it gets an 8dp
                // left gap, and since 4>2 it is on a later line and also gets an 8dp top gap. pos
                // 0 gets neither.
                if (pos%3==2||pos%3==1){
                    lp.leftMargin= DensityUtil.dip2px(mContext,8);
                }
                if (pos>2){
                    lp.topMargin=DensityUtil.dip2px(mContext,8);
                }
                tv.setLayoutParams(lp);
                return tv;
            }
        });

        // Rows with no options skip preselection, since selectTag would index val[0].
        if (specification.get(position).val!=null&&specification.get(position).val.length>0) {
            int select;
            if (itemMap.get(position)==null){
                select=0;
            }else {
                select=itemMap.get(position);
            }
            // Marks the remembered tag, or tag 0 on first bind, as checked in the layout.
            mAdapter.setSelectedList(select);
            selectTag(position, select);
        }
        // A tap records that tag as the row's choice and then reports the map again, but only if
        // some row has already filled it.
        holder.tflAttr.setOnTagClickListener((view, tagPosition, parent) -> {
            selectTag(position, tagPosition);
            if (selectListener!=null&&map.size()>0){
                LogUtil.i("setOnTagClickListener--->position="+position);
                selectListener.onSelected(map);
            }
            return true;
        });

        // Keeps the number of selected tags of this row in map whenever the selection set changes.
        holder.tflAttr.setOnSelectListener(selectPosSet -> map.put(position,selectPosSet.size()));
    }

    /**
     * Stores the chosen index, value and group key for the row, then reports map to the listener
     * on every call, including during binding.
     */
    private void selectTag(int position, int tagPosition) {
        itemMap.put(position,tagPosition);
        valMap.put(position,specification.get(position).val[tagPosition]);
        keyMap.put(position,specification.get(position).key);
        selectListener.onSelected(map);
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
