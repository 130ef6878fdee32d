/*
 * Supplies a RecyclerView with three fixed promotion cards, each inflated from the same layout and
 * filled in onBindViewHolder according to its position. Every card sets a title, an HTML-formatted
 * description and a banner image. Both its button and its image call PromoHelper.openGooglePlay
 * with that card's app package and the shared FirebaseAnalytics instance.
 */
package net.garritec.mapquiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.helper.GeneralHelper;
import net.garritec.mapquiz.helper.HomeAppPromotionViewHolder;
import net.garritec.mapquiz.helper.PromoHelper;

public class HomeAppPromotionViewPagerAdapter extends RecyclerView.Adapter<HomeAppPromotionViewHolder> {

    /**
     * The context is used for inflation and string lookup, and the analytics instance is only
     * handed on to PromoHelper.
     */
    private Context context;
    private FirebaseAnalytics firebaseAnalytics;

    public HomeAppPromotionViewPagerAdapter(Context context, FirebaseAnalytics firebaseAnalytics) {
        this.context = context;
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @NonNull
    @Override
    public HomeAppPromotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.part_fragment_home_app_promotion, parent, false);
        return new HomeAppPromotionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeAppPromotionViewHolder holder, int position) {

        // Positions 2 and 1 are matched explicitly, and position 0 and any other value fall
        // through to the last branch.
        if (position == 2) {
            // Been There Did That promotion
            holder.header.setText(context.getString(R.string.promotion_btdt_title));
            // The description resource is parsed as HTML so its markup renders as styled text.
            holder.description.setText(GeneralHelper.fromHtml(context.getString(R.string.promotion_btdt_text)));
            holder.image.setImageResource(R.drawable.banner_btdt);

            // Listeners are set on every bind because holders are recycled across positions;
            // otherwise a holder reused from position 1 for position 2 would still open the
            // earlier card's package.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoHelper.openGooglePlay(context, firebaseAnalytics, "net.garritec.beentheredidthat");
                }
            });


            // The banner is clickable too and opens the same package as the button.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoHelper.openGooglePlay(context, firebaseAnalytics, "net.garritec.beentheredidthat");
                }
            });

        } else if (position == 1) {
            // GeoQuiz promotion
            holder.header.setText(context.getString(R.string.promotion_ggc_title));
            holder.description.setText(GeneralHelper.fromHtml(context.getString(R.string.promotion_ggc_text)));
            holder.image.setImageResource(R.drawable.banner_ggc);

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoHelper.openGooglePlay(context, firebaseAnalytics, "net.garritec.geoquiz");
                }
            });


            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoHelper.openGooglePlay(context, firebaseAnalytics, "net.garritec.geoquiz");
                }
            });

        } else {
            // Places Been promotion
            holder.header.setText(context.getString(R.string.promotion_pb_title));
            holder.description.setText(GeneralHelper.fromHtml(context.getString(R.string.promotion_pb_text)));
            holder.image.setImageResource(R.drawable.banner_pb);

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoHelper.openGooglePlay(context, firebaseAnalytics, "net.garritec.placesbeen");
                }
            });


            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoHelper.openGooglePlay(context, firebaseAnalytics, "net.garritec.placesbeen");
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 3 to match the three branches in onBindViewHolder; a larger count would show
        // extra copies of the last-branch card.
        return 3;
    }
}
