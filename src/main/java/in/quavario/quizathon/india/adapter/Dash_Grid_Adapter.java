/*
 * Feeds a grid of seven fixed dashboard tiles, each a label with an icon, from two parallel lists
 * filled in the constructor; position i takes the label and the drawable at index i.
 */
package in.quavario.quizathon.india.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.quavario.quizathon.india.R;

import java.util.ArrayList;

public class Dash_Grid_Adapter extends BaseAdapter {

    Activity activity;
    Context context;
    LayoutInflater inflater= null;
    ArrayList<Integer> images;
    ArrayList<String> text;

    public Dash_Grid_Adapter(Context ctx) {
        this.context = ctx;

        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The two lists must keep the same length and matching order. getCount follows the label
        // list, so a label without an icon makes getView throw at that position.
        images=new ArrayList<Integer>();
        text=new ArrayList<String>();

        text.add("Today's 10");
        text.add("Winners");
        text.add("Ranking");
        text.add("Answers");
        text.add("Invite & Earn");
        text.add("Wallet");
        text.add("Stories");

        images.add(R.drawable.today10);
        images.add(R.drawable.winners);
        images.add(R.drawable.ranking);
        images.add(R.drawable.answers);
        images.add(R.drawable.ic_refer);
        images.add(R.drawable.wallet);
        images.add(R.drawable.stories);

    }


    @Override
    public int getCount() {
        return text.size();
    }

    @Override
    public Object getItem(int position) {
        return text.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new tile is inflated on every call and convertView is never reused.
        View vi=inflater.inflate(R.layout.dash_grid_adapter, null);
        TextView textView_list_item=(TextView)vi.findViewById(R.id.textView_list_item);
        textView_list_item.setText(text.get(position));
        ImageView imageView_icons=(ImageView)vi.findViewById(R.id.imageView_icons);
        imageView_icons.setImageResource(images.get(position));

        // The font is loaded from assets again for every tile and applied in bold.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

        textView_list_item.setTypeface(font, Typeface.BOLD);

        return vi;
    }
}
