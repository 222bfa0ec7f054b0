/*
 * Pages through a product's photos in a ViewPager, one full-size image per page. imagens and
 * listaArquivos are parallel lists: the bitmap at a position belongs to the file name at the same
 * position. A long press on an image asks for confirmation, deletes that file's record for the
 * product through ImageProdutoDAO, and asks the hosting GaleriaFotosActivity to rebuild the
 * adapter.
 */
package br.com.garvelor.vendas;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import br.com.ellemex.DAO.ImageProdutoDAO;
import br.com.garvelor.util.Util;

import java.util.List;

public class GaleriaFotos extends PagerAdapter {

    private Context contexto;
    private List<Bitmap> imagens;
    /**
     * File names indexed like imagens; it must have at least as many entries as there are bitmaps.
     */
    private List<String> listaArquivos;
    private String referencia;
    private int idProduto;

    public GaleriaFotos(Context contexto, int idProduto, List<Bitmap> imagens, List<String> listaArquivos) {

        this.contexto = contexto;
        this.referencia = referencia;
        this.imagens = imagens;
        this.listaArquivos = listaArquivos;
        this.idProduto = idProduto;
    }

    @Override
    public int getCount() {

        // Page count follows the bitmap list only.
        return imagens.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {

        container.removeView((View) view);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup pager, final int position) {

        LinearLayout layout = new LinearLayout(contexto);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        pager.addView(layout);

        final ImageView imagem = new ImageView(contexto);
        imagem.setScaleType(ImageView.ScaleType.FIT_XY);
        imagem.setImageBitmap(imagens.get(position));
        imagem.setLayoutParams(lp);
        // The view id is the page position.
        imagem.setId(position);

        layout.addView(imagem);

        imagem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Util.msgConfirm(contexto, "Confirma a exclusão da imagem", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ImageProdutoDAO imageProdutoDAO = new ImageProdutoDAO(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                        // Deletes by product id and the file name at this page's position, then
                        // casts the context to GaleriaFotosActivity, so the adapter must be
                        // created by that activity.
                        imageProdutoDAO.delete(idProduto, listaArquivos.get(position));
                        ((GaleriaFotosActivity) contexto).setAdapterGaleria();
                    }
                });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // The returned layout is the page's key object, matched against the page view in
        // isViewFromObject.
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view.equals(object);
    }
}
