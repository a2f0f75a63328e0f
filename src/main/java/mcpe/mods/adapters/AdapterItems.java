/*
 * Binds a list of ModelItems to RecyclerView rows that show each item's title and view count. Row
 * taps are reported to a listener as the row's position. The constructor stores the caller's list
 * itself, so later changes to that list appear once the adapter is notified.
 */
package mcpe.mods.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import mcpe.mods.R;
import mcpe.mods.models.ModelItems;

public class AdapterItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ModelItems> modelItemsList;
    private RecyclerViewClickListener itemListener;


    public AdapterItems(List<ModelItems> modelItemsList, RecyclerViewClickListener itemListener) {
        this.modelItemsList = modelItemsList;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemListHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_items, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vho, int position) {
        final ModelItems singleModelItems = modelItemsList.get(position);
        ItemListHolder itemListHolder = ((ItemListHolder) vho);

        itemListHolder.ri_tv_item_title.setText(singleModelItems.getItem_title());
        // Counts are grouped with US separators whatever the device locale, so 1234567 shows as
        // "Views: 1,234,567".
        itemListHolder.ri_tv_item_views.setText(String.format(Locale.getDefault(), "Views: %s", String.valueOf(NumberFormat.getNumberInstance(Locale.US).format(singleModelItems.getView_count()))));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (modelItemsList != null && modelItemsList.size() > 0) ? modelItemsList.size() : 0;
    }


    private class ItemListHolder extends RecyclerView.ViewHolder {
        TextView ri_tv_item_title, ri_tv_item_views;

        ItemListHolder(View itemView) {
            super(itemView);
            ri_tv_item_title = itemView.findViewById(R.id.ri_tv_item_title);
            ri_tv_item_views = itemView.findViewById(R.id.ri_tv_item_views);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position as currently laid out. The
                    // listener gets that position, not an item id, and must look the item up in
                    // the list itself.
                    itemListener.onItemClickListener(getLayoutPosition());
                }
            });
        }
    }


    public interface RecyclerViewClickListener {
        void onItemClickListener(int position);
    }

}
