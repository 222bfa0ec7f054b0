/*
 * Pages a caller-supplied list of PhotoView instances in a ViewPager. Each page wraps the
 * PhotoView for its position in a new vertical LinearLayout, which serves as both page view and
 * key object.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class GaleriaImageViewAdapter extends PagerAdapter {

    private Context contexto;
    private List<PhotoView> imagens;

    public GaleriaImageViewAdapter(Context contexto, List<PhotoView> imagens) {
        this.contexto = contexto;
        this.imagens = imagens;
    }

    @Override
    public int getCount() {
        return imagens.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LinearLayout layout = new LinearLayout(contexto);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The PhotoView is taken from the list as is, not created, so the same instance is reused
        // whenever the page is built again.
        PhotoView imagem = imagens.get(position);
        
        imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        collection.addView(layout);

        imagem.setLayoutParams(lp);
        imagem.setId(position);
        // The same PhotoView comes back each time its page is built again, so it is first taken
        // off the page it was on before; addView would throw otherwise.
        if (imagem.getParent() != null) {
            ((ViewGroup) imagem.getParent()).removeView(imagem);
        }
        try {
            layout.addView(imagem);
        }
        catch (Exception e){}
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
