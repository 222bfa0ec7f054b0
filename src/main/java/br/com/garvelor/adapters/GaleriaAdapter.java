/*
 * Pages a list of bitmaps in a ViewPager. Each page is a new vertical LinearLayout holding one
 * ImageView that fills it, with the bitmap scaled to fit. The layout is both the page view and the
 * key object returned to the pager, which is why isViewFromObject compares the two directly.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lyft.android.scissors.CropView;

import java.util.List;

public class GaleriaAdapter extends PagerAdapter {


    private Context contexto;
    private List<Bitmap> imagens;
    private List<ImageView> images;
    private CropView cropView;

    public GaleriaAdapter(Context contexto, List<Bitmap> imagens) {
        this.contexto = contexto;
        this.imagens = imagens;
    }


    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // Views are built in code rather than inflated, so each page gets a fresh container and
        // image.
        LinearLayout layout = new LinearLayout(contexto);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView imagem = new ImageView(contexto);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);

        collection.addView(layout);

        imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imagem.setImageBitmap(imagens.get(position));

        imagem.setLayoutParams(lp);

        // The image id is the page position.
        imagem.setId(position);
        layout.addView(imagem);

        return layout;
    }

    @Override
    public int getCount() {
        return imagens.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Matches because instantiateItem returns the same layout it adds to the container.
        return arg0.equals(arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the page view also triggers a dataset change notification so the pager
        // refreshes.
        notifyDataSetChanged();
    }
}
