package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.screens.SearchFragment;

import com.zenvavio.yorname.R;
import com.zenvavio.yorname.model.SearchJob;
import com.zenvavio.yorname.model.SkuPrice;

import java.util.ArrayList;
import java.util.Map;

/**
 * One row per finished search job: the domain, whether it is available and its price. Tapping an
 * available domain hands it to the host.
 */
public final class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    public String sld;
    public final ArrayList<SearchJob> rows;
    public final Map<String, SkuPrice> prices;

    public SearchAdapter(String sld, ArrayList<SearchJob> rows, Map<String, SkuPrice> prices) {
        this.sld = sld;
        this.rows = rows;
        this.prices = prices;
    }

    public final void setSld(String sld) {
        this.sld = sld;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchJob job = rows.get(position);
        String tld = job.getTld();
        holder.fqdn = sld + "." + tld;
        // A finished check with an error (e.g. "registered") is a taken name.
        holder.available = "SUCCESS".equals(job.getStatus()) && job.getError() == null;
        holder.domain.setText(holder.fqdn);
        if (holder.available) {
            holder.status.setText(R.string.status_available);
        } else if ("SUCCESS".equals(job.getStatus()) || "FAILURE".equals(job.getStatus())) {
            holder.status.setText(R.string.status_taken);
        } else {
            holder.status.setText("");
        }
        // SKUs are named after the tld, e.g. "co.uk" sells as "dot_co_uk".
        SkuPrice price = prices.get("dot_" + tld.replace('.', '_'));
        holder.price.setText(price == null ? "" : price.getPrice());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView domain;
        public final TextView status;
        public final TextView price;
        public String fqdn;
        public boolean available;

        public ViewHolder(View itemView) {
            super(itemView);
            domain = itemView.findViewById(R.id.domain);
            status = itemView.findViewById(R.id.status);
            price = itemView.findViewById(R.id.price);
            itemView.setOnClickListener(this);
        }

        // Only an available domain can be chosen; the row's context is the host activity.
        @Override
        public void onClick(View view) {
            if (available) {
                ((SearchFragment.OnFragmentCommunicationListener) itemView.getContext()).onKeywordSelected(fqdn);
            }
        }
    }
}
