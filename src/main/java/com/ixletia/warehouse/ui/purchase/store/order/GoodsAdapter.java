/*
 * Binds a list of GoodsInfo records to item_goods rows: each row gets a Glide-loaded cover image,
 * a name, a price, specification and number lines, and a cart-quantity text whose source fields
 * and units depend on pageType. Pages 1 and 2 read the numeric getDbzsl/getXbzsl quantities and
 * show the price with its currency label. Every other page reads the mark quantities and hides the
 * price. The list given to the constructor is the adapter's live backing list, which setItems
 * refills in place. A row click, routed through DoubleClickHelper, passes that row's GoodsInfo to
 * the MenuItemClickListener.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
    private static final String TAG = "GoodsAdapter";

    /**
     * Same list object the caller passed in, so setItems also changes the caller's list and
     * getItems returns it uncopied.
     */
    private final List<GoodsInfo> items;
    private final MenuItemClickListener listener;
    /**
     * Chooses the in-cart test, the price visibility and the cart text format: 1 and 2 share one
     * path, 4 and 7 another, and every other value falls to the default path.
     */
    private final int pageType;

    public GoodsAdapter(int pageType, List<GoodsInfo> items, MenuItemClickListener listener) {
        this.pageType = pageType;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GoodsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods,
            parent, false);
        return new ViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoodsInfo goodsInfo = items.get(position);
        // Image path is a fixed prefix plus getQnurl; if loading fails, empty_pic is shown
        // instead.
        Glide.with(holder.itemView.getContext())
            .load("http://img.example/" + goodsInfo.getQnurl())
            .error(R.drawable.empty_pic)
            .into(holder.ivProductCover);
        holder.tvProductName.setText(goodsInfo.getYclmc());
        holder.tvPrice.setText(goodsInfo.getPsjg());

        // The label comes from a string resource and is concatenated directly in front of the
        // value.
        holder.tvSpecification.setText(Helper.getStringRes(holder.itemView.getContext(), R.string.specification_mao) + goodsInfo.getGg());
        holder.tvNo.setText(Helper.getStringRes(holder.itemView.getContext(), R.string.no_mao) + goodsInfo.getTm());

        //根据当前是否已经添加入购物车
        boolean isExistOfCart =
            switch (pageType) {
                // A row is in the cart when either quantity is positive, e.g. dbzsl 0 and xbzsl 3
                // gives true, while 0 and 0 gives false.
                case 1, 2 -> goodsInfo.getDbzsl() > 0 || goodsInfo.getXbzsl() > 0;
                // Other pages test only for a non-null mark, so any set mark, whatever its value,
                // shows the cart tag.
                default -> goodsInfo.getMarkDbzsl() != null || goodsInfo.getMarkXbzsl() != null;
            };
        //购物车标志显示
        holder.tvCartDesc.setVisibility(isExistOfCart ? View.VISIBLE : View.INVISIBLE);
        //库存隐藏
        holder.tvStock.setVisibility(View.INVISIBLE);

        // INVISIBLE rather than GONE keeps the label's layout space, so rows line up across page
        // types.
        holder.tvRmb.setVisibility(switch (pageType) {
            default -> View.INVISIBLE;
            case 1, 2 -> View.VISIBLE;
        });
        holder.tvPrice.setVisibility(switch (pageType) {
            default -> View.INVISIBLE;
            case 1, 2 -> View.VISIBLE;
        });

        //cartDesc
        StringBuilder cartDesc = new StringBuilder();
        switch (pageType) {
            case 1, 2: {
                //拼装购物车数量
                if (goodsInfo.getXbzsl() <= 0) {
                    // A non-positive dbzsl is written as "0"; a positive one goes through
                    // BigDecimalUtils.format with 4 and then removeAmtLastZero, followed by the Dw
                    // unit.
                    cartDesc.append(goodsInfo.getDbzsl() > 0 ? BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(goodsInfo.getDbzsl(), 4)) : "0").append(goodsInfo.getDw());
                } else {
                    // Both amounts are appended with no separator, e.g. dbzsl 2 and xbzsl 3 give
                    // the dbzsl text, Dw, the xbzsl text and Syzjldw in one string.
                    cartDesc.append(goodsInfo.getDbzsl() > 0 ? BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(goodsInfo.getDbzsl(), 4)) : "0").append(goodsInfo.getDw());
                    cartDesc.append(goodsInfo.getXbzsl() > 0 ? BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(goodsInfo.getXbzsl(), 4)) : "0").append(goodsInfo.getSyzjldw());
                }
                break;
            }
            case 4, 7: {
                // getDw must be non-null here. When Dw equals Cgdwzc, only the markDbzsl amount is
                // shown, in the Cgdwzc unit.
                if (goodsInfo.getDw().equals(goodsInfo.getCgdwzc())) {
                    cartDesc.append(MoneyUtils.removeAmtLastZero(goodsInfo.getMarkDbzsl())).append(goodsInfo.getCgdwzc());
                } else {
                    cartDesc.append(MoneyUtils.removeAmtLastZero(goodsInfo.getMarkDbzsl())).append(goodsInfo.getCgdwzc());
                    cartDesc.append(MoneyUtils.removeAmtLastZero(goodsInfo.getMarkXbzsl())).append(goodsInfo.getDw());
                }
                break;
            }
            default: {
                // Same pattern as pages 4 and 7, but Dw is compared with Syzjldw and markXbzsl is
                // labeled with Syzjldw.
                if (goodsInfo.getDw().equals(goodsInfo.getSyzjldw())) {
                    cartDesc.append(MoneyUtils.removeAmtLastZero(goodsInfo.getMarkDbzsl())).append(goodsInfo.getDw());
                } else {
                    cartDesc.append(MoneyUtils.removeAmtLastZero(goodsInfo.getMarkDbzsl())).append(goodsInfo.getDw());
                    cartDesc.append(MoneyUtils.removeAmtLastZero(goodsInfo.getMarkXbzsl())).append(goodsInfo.getSyzjldw());
                }
                break;
            }
        }
        // The text is set even when the tag is invisible, so a later visibility change needs no
        // rebind.
        holder.tvCartDesc.setText(cartDesc.toString());
        // Registered on every bind, so a recycled row's handler reports the goodsInfo of its
        // current position.
        DoubleClickHelper.click(holder.itemView, view -> {
            listener.onItemClicked(goodsInfo);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The argument must be a different object from items, because clear runs before addAll. Every
     * row is then redrawn.
     */
    public void setItems(List<GoodsInfo> mGoodsFilterList) {
        items.clear();
        items.addAll(mGoodsFilterList);
        notifyDataSetChanged();
    }

    public List<GoodsInfo> getItems() {
        return items;
    }

    /**
     * Caches the row's view lookups once per inflated layout, so binding does no findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvProductName;
        private final TextView tvPrice;
        private final TextView tvCartDesc;
        private final TextView tvSpecification;
        private final TextView tvNo;
        private final TextView tvStock;
        private final ImageView ivProductCover;
        private final ImageView ivSaleOut;
        private final TextView tvRmb;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvCartDesc = itemView.findViewById(R.id.tvCartDesc);
            tvSpecification = itemView.findViewById(R.id.tvSpecification);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvStock = itemView.findViewById(R.id.tvStock);
            ivProductCover = itemView.findViewById(R.id.ivProductCover);
            ivSaleOut = itemView.findViewById(R.id.ivSaleOut);
            tvRmb = itemView.findViewById(R.id.tvRmb);
        }
    }

    /**
     * Receives the GoodsInfo of a clicked row.
     */
    public interface MenuItemClickListener {
        void onItemClicked(GoodsInfo goodsInfo);
    }
}
