/*
 * Stores catalogue images in the CATALOGOS table and reads back the ones not yet seen, using a
 * database handle and context supplied by the caller. Each row is inserted with VISUALIZADO 'N',
 * and SetarConfirmacaoVisualizacao changes it to 'S'. Every read method filters on 'N', so a
 * marked row stays in the table but drops out of the count and all the lists. The image readers
 * decode FOTO_BASE64, either into Bitmaps or by passing the bytes to Glide to fill ImageView or
 * PhotoView widgets built from the stored context, newest id first.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import br.com.garvelor.bean.CatalogoBean;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class CatalogoDAO {

    private SQLiteDatabase dbSQLite;
    private Context contexto;

    public CatalogoDAO(Context context, SQLiteDatabase db){
        this.dbSQLite = db;
        contexto = context;
    }

    public boolean insert(CatalogoBean catalogoBean){
        try{
            ContentValues values = new ContentValues();
            values.put("ID", catalogoBean.getId());
            values.put("DESCRICAO", catalogoBean.getDescricao());
            values.put("FOTO", catalogoBean.getFoto());
            values.put("FOTO_BASE64", catalogoBean.getFotoBase64());
            // Every new row starts unseen, so it is counted and shown until
            // SetarConfirmacaoVisualizacao marks it 'S'.
            values.put("VISUALIZADO", "N");

            // insertOrThrow raises on a constraint failure, such as a repeated ID, and the catch
            // turns that into a false return.
            dbSQLite.insertOrThrow("CATALOGOS", null, values);
        }catch (Exception ex){
            Log.e("ERRO_INSERT_IMAGEM", ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Removes every row, seen and unseen alike.
     */
    public void DeleteAll(){
        dbSQLite.delete("CATALOGOS", null, null);
    }

    public void deleteById(int id){
        dbSQLite.delete("CATALOGOS", "id = ?", new String[]{String.valueOf(id)});
    }


    public int GetQtdCatalogoNaoVisualizado(){
        // count(*) always yields exactly one row, so the result is the number of unseen rows,
        // which is 0 when there are none.
        Cursor dados = dbSQLite.rawQuery("Select count(*) as qtd from CATALOGOS WHERE visualizado = 'N' ", null);
        if(dados.moveToFirst()){
            int qtd = dados.getInt(0);
            return qtd;
        }
        return 0;
    }

  public List<CatalogoBean> GetCatalogosNaoVisualizados(){
        List<CatalogoBean> catalogos = new ArrayList<>();
        try{
            // Newest first by id. If reading fails partway, the beans already built are still
            // returned.
            Cursor dados = dbSQLite.rawQuery("Select * from CATALOGOS where VISUALIZADO = 'N' order by id desc", null);
            while (dados.moveToNext()){
                CatalogoBean catalogo = new CatalogoBean();
                  catalogo.setId(dados.getInt(dados.getColumnIndex("ID")));
                  catalogo.setDescricao(dados.getString(dados.getColumnIndex("DESCRICAO")));
                  catalogo.setFoto(dados.getString(dados.getColumnIndex("FOTO")));
                  catalogo.setFotoBase64(dados.getString(dados.getColumnIndex("FOTO_BASE64")));
                  catalogo.setVisualizado(dados.getString(dados.getColumnIndex("VISUALIZADO")));
                  catalogos.add(catalogo);
            }
        } catch(Exception ex){

        }

        return catalogos;
    }

    public void SetarConfirmacaoVisualizacao(int id){
        // The row is kept, but from now on it is excluded from the count and from every image
        // list.
        dbSQLite.execSQL("UPDATE CATALOGOS set VISUALIZADO = 'S' where id = ?", new String[]{String.valueOf(id)});
    }


    public List<Bitmap> GetImagesBitmap(){
        List<Bitmap> lista = new ArrayList<>();
        try{
            // Uses the same filter and order as GetCatalogosNaoVisualizados, so index i in both
            // lists refers to the same row.
            Cursor dados = dbSQLite.rawQuery("Select foto_base64 from CATALOGOS where VISUALIZADO = 'N' order by id desc", null);
            while (dados.moveToNext()){
                String imageCode = dados.getString(0);
                // Base64.DEFAULT accepts line breaks inside the stored text.
                byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                // decodeByteArray returns null for bytes that are not a supported image, and that
                // null is added to the list as it is.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                lista.add(bitmap);
            }
        }catch (Exception ex){
            Log.e("ERRO_DECODE_IMAGE", ex.getMessage());
        }

        return lista;
    }

    public List<ImageView> GetImagesByImageView(){
        List<ImageView> lista = new ArrayList<>();
        try{
            Cursor dados = dbSQLite.rawQuery("Select foto_base64 from CATALOGOS where VISUALIZADO = 'N' order by id desc", null);
            while (dados.moveToNext()){
                String imageCode = dados.getString(0);
                byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
                // Glide loads asynchronously, so a view can still be empty when the list is
                // returned. It fills in once the load completes.
                ImageView imageView = new ImageView(contexto);
                Glide.with(contexto).load(decodedString).into(imageView);
                lista.add(imageView);
            }
        }catch (Exception ex){
            Log.e("ERRO_DECODE_IMAGE", ex.getMessage());
        }

        return lista;

    }


    public List<PhotoView> GetPhotoViewImages(){
        List<PhotoView> lista = new ArrayList<>();
        try{
            Cursor dados = dbSQLite.rawQuery("Select foto_base64 from CATALOGOS where VISUALIZADO = 'N' order by id desc", null);
            while (dados.moveToNext()){
                String imageCode = dados.getString(0);
                byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
                // Same as GetImagesByImageView, but it builds PhotoView widgets, which add
                // pinch-zoom on top of ImageView.
                PhotoView imageView = new PhotoView(contexto);
                Glide.with(contexto).load(decodedString).into(imageView);
                lista.add(imageView);
            }
        }catch (Exception ex){
            Log.e("ERRO_DECODE_IMAGE", ex.getMessage());
        }

        return lista;

    }




}
