/*
 * Supplies a RecyclerView grid of seven menu tiles, each showing an icon and a label taken from
 * two parallel arrays by position. Each view holder gets a click listener at creation that maps
 * the clicked adapter position to a destination. Positions 0, 1 and 5 start an activity without
 * extras. Positions 2, 3, 4 and 6 start ReportsActivity with a bundle that names the first
 * category and a title and sets the other two categories to All. The item count comes from labels,
 * so iconIds must be at least as long, and both arrays must stay aligned with the switch cases.
 */
package com.project.tatamotors.knowledgebits.menugrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.project.tatamotors.knowledgebits.ApprovalActivity;
import com.project.tatamotors.knowledgebits.ContactActivity;
import com.project.tatamotors.knowledgebits.R;
import com.project.tatamotors.knowledgebits.ReportsActivity;
import com.project.tatamotors.knowledgebits.TrendingTipActivity;
import com.project.tatamotors.knowledgebits.utils.UserPrefs;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.GridViewHolder> {
    UserPrefs helper;
    /**
     * Indexed by position alongside labels; if this array were shorter than labels,
     * onBindViewHolder would throw for the missing positions.
     */
    int[] iconIds = {R.drawable.contact,R.drawable.tata14,R.drawable.sale, R.drawable.services, R.drawable.spares, R.drawable.trendingtips,R.drawable.loyalty};
    /**
     * Its length sets the item count, and entry i must match case i in the click listener below.
     */
    String[] labels = {"Regional BRM","approval Matrix","Sale","Service","Spares","Trending Tips","Loyalty"};

    /**
     * Kept from the constructor for starting activities and showing toasts on click; the parent's
     * context is used only for inflation.
     */
    private Context context;

    public MenuAdapter(Context context){
        this.context = context;
        helper = new UserPrefs(context);

    }


    /**
     * Inflates grid_item without attaching it, because RecyclerView attaches the view itself. A
     * new listener is made for each holder, and it receives the position at click time rather than
     * at creation, so recycled holders still route to the right destination.
     */
    @Override
    public MenuAdapter.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item,parent, false);

        return new GridViewHolder(v,new GridViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // A fresh bundle is made on every click, and only the report cases fill it.
                Bundle bundle = new Bundle();

                switch (position){

                    case 0:{
                        Intent intent = new Intent(context, ContactActivity.class);
                        context.startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(context, ApprovalActivity.class);
                        context.startActivity(intent);
                        break;
                    }
                    // The category sent here is Sales while the tile label is Sale; the bundle
                    // value, not the label text, carries the filter.
                    case 2: {
                        bundle.putString("Opcat1","Sales");
                        bundle.putString("Title","Sales Reports");
                        bundle.putString("Opcat2","All");
                        bundle.putString("Opcat3","All");

                        Intent intent = new Intent(context, ReportsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    }
                    case 3: {
                        bundle.putString("Opcat1","Service");
                        bundle.putString("Title","Service Reports");
                        bundle.putString("Opcat2","All");
                        bundle.putString("Opcat3","All");

                        Intent intent = new Intent(context, ReportsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    }
                    case 4: {
                        bundle.putString("Opcat1","Spares");
                        bundle.putString("Title","Spares Reports");
                        bundle.putString("Opcat2","All");
                        bundle.putString("Opcat3","All");

                        Intent intent = new Intent(context, ReportsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(context, TrendingTipActivity.class);
                        context.startActivity(intent);
                        break;
                    }
                    case 6: {
                        bundle.putString("Opcat1","Loyalty");
                        bundle.putString("Title","Loyalty Reports");
                        bundle.putString("Opcat2","All");
                        bundle.putString("Opcat3","All");

                        Intent intent = new Intent(context, ReportsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    }
                    // Reached when a position has no case, for example if labels grows past seven
                    // entries without a matching case, or when getAdapterPosition returns
                    // NO_POSITION (-1) during a layout change.
                    default:{
                        Toast.makeText(context, "image clicked" + position, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

            }
        });

    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Both arrays are read with the same position, so they must stay in the same order.
        holder.icon.setImageResource(iconIds[position]);
        holder.label.setText(labels[position]);
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    /**
     * Holds the icon and label views and forwards clicks on the whole item view to the listener,
     * together with the holder's current adapter position.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView label;
        public ItemClickListener listener;

        public GridViewHolder(View itemView,ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            icon = (ImageView) itemView.findViewById(R.id.img);
            label = (TextView) itemView.findViewById(R.id.img_name);
            // Registering on itemView makes the whole tile clickable, not only the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so it reflects the item currently bound to
            // this holder.
            listener.onItemClick(v,getAdapterPosition());
        }

        public interface ItemClickListener {
            void onItemClick(View v, int position);
        }
    }
}
