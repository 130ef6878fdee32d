/*
 * Holds the four views of an app-promotion row in a RecyclerView. The constructor looks them up
 * once, so binding code can fill the header, image, description and button without repeated
 * findViewById calls.
 */
package net.garritec.mapquiz.helper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.garritec.mapquiz.R;

public class HomeAppPromotionViewHolder extends RecyclerView.ViewHolder {
    public TextView header;
    public ImageView image ;
    public TextView description;
    public Button button;

    public HomeAppPromotionViewHolder(View view) {
        super(view);
        header = view.findViewById(R.id.appPromotionHeader);
        image = view.findViewById(R.id.appPromotionImage);
        description = view.findViewById(R.id.appPromotionText);
        button = view.findViewById(R.id.appPromotionButton);
    }
}
