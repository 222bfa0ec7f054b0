/*
 * Keeps product images as Base64 text in IMAGE_BASE64, one row per image with a product id and an
 * empresa value. It turns them back into plain rows, Bitmaps, ImageViews or the first encoded
 * string for a product. Product lookups bind the id as a query argument. Error handling differs by
 * method: insert drops SQLException, getBitmap returns null, GetImagesByImageView logs and returns
 * what it built, and getBitmaps lets decode errors reach the caller. No method here creates
 * IMAGE_BASE64, so createIndex and the queries need it to exist.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import br.com.garvelor.bean.ImageBase64;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageBase64DAO {
    private SQLiteDatabase dbSQLite;
    private Context contexto;

    public ImageBase64DAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.dbSQLite = dbSQLite;
        this.contexto = contexto;
    }

    /**
     * The index on ID_PRODUTO serves the "where id_produto = ?" lookups. Any exception is ignored,
     * so a missing table simply leaves no index.
     */
    public void createIndex() {
        try {
            dbSQLite.execSQL("CREATE INDEX IF NOT EXISTS [IDX_IMAGE_BASE64] ON [IMAGE_BASE64]([ID_PRODUTO]  ASC)");
        } catch (Exception ex) {
        }
    }

    /**
     * A failed row, such as one with a duplicate _id, is skipped without any signal to the caller.
     */
    public void insert(ImageBase64 imageBase64) {
        try {
            ContentValues values = new ContentValues();
            values.put("_id", imageBase64.getId());
            values.put("ID_PRODUTO", imageBase64.getIdProduto());
            values.put("EMPRESA", imageBase64.getEmpresa());
            values.put("COD_IMAGEM", imageBase64.getCodigoImagem());
            dbSQLite.insertOrThrow("IMAGE_BASE64", null, values);
        } catch (SQLException sqlEx) {

        }

    }

    /**
     * The do/while only starts after moveToFirst succeeds, so an empty table yields an empty list.
     */
    public List<ImageBase64> getAll() {
        List<ImageBase64> lista = new ArrayList<ImageBase64>();
        ContentValues values = new ContentValues();
       Cursor dados = dbSQLite.rawQuery("Select _id, id_produto, empresa, cod_imagem from IMAGE_BASE64", null);
        if (dados.moveToFirst()) {
           do {
               ImageBase64 imageBase64 = new ImageBase64();
               imageBase64.setId(dados.getInt(0));
               imageBase64.setIdProduto(dados.getInt(1));
               imageBase64.setEmpresa(dados.getInt(2));
               imageBase64.setCodigoImagem(dados.getString(3));
               lista.add(imageBase64);
           } while (dados.moveToNext());
        }
        dados.close();
        return lista;
    }

    /**
     * Each code is decoded to bytes and handed to Glide, which loads the image into a new
     * ImageView asynchronously. The returned views may not show their image yet. A Base64 decode
     * failure ends the loop, and the list keeps the views added before it.
     */
    public List<ImageView> GetImagesByImageView(int idProduto) {
        List<ImageView> lista = new ArrayList<ImageView>();
        Cursor dados = null;
        try {
            dados = dbSQLite.rawQuery("Select cod_imagem from IMAGE_BASE64 where id_produto = ?", new String[]{String.valueOf(idProduto)});
            while (dados.moveToNext()) {
                String imageCode = dados.getString(0);
                byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
                ImageView imageView = new ImageView(contexto);
                Glide.with(contexto)
                        .load(decodedString)
                        .into(imageView);
                lista.add(imageView);
            }
        } catch (Exception ex) {
            Log.e("ERRO_DECODE_IMAGE", ex.getMessage());
        } finally {
            // If rawQuery itself throws, dados is still null here and there is nothing to
            // close.
            if (dados != null) {
                dados.close();
            }
        }
        return lista;
    }

    /**
     * Nothing is caught here, so an invalid Base64 string throws to the caller, though finally
     * still closes the cursor. decodeByteArray returns null for bytes that are not an image, so
     * the list can contain null entries.
     */
    public List<Bitmap> getBitmaps(int idProduto) {
        List<Bitmap> lista = new ArrayList<Bitmap>();
        ContentValues values = new ContentValues();
        Cursor dados = dbSQLite.rawQuery("Select cod_imagem from IMAGE_BASE64 where id_produto = ?", new String[]{String.valueOf(idProduto)});
        try {
            while (dados.moveToNext()) {
                String imageCode = dados.getString(0);
                byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                lista.add(bitmap);
            }
        } finally {
            dados.close();
        }
        return lista;
    }

    /**
     * Only the image with the lowest _id is used; "limit 0,1" means offset 0, count 1. A missing
     * row, an empty cod_imagem, any exception or an OutOfMemoryError on a large image all give
     * null instead of failing.
     */
    public Bitmap getBitmap(int idProduto) {
        Bitmap bitmap = null;
        ContentValues values = new ContentValues();

        Cursor dados = dbSQLite.rawQuery("Select cod_imagem from IMAGE_BASE64 where id_produto = ? order by _id limit 0,1", new String[]{String.valueOf(idProduto)});
        try {
            if (dados.moveToFirst() && !"".equals(dados.getString(0))) {
                try {
                    String imageCode = dados.getString(0);
                    byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                }catch (OutOfMemoryError |Exception ex){
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
        } catch (Exception ex) {
            bitmap = null;
        } finally {
            dados.close();
        }
        return bitmap;
    }

    /**
     * Same mapping as getAll, limited to one product's rows.
     */
    public List<ImageBase64> getByProduto(int idProduto) {
        List<ImageBase64> lista = new ArrayList<ImageBase64>();
        ContentValues values = new ContentValues();
        Cursor dados = dbSQLite.rawQuery("Select _id, id_produto, empresa, cod_imagem from IMAGE_BASE64 where id_produto = ?", new String[]{String.valueOf(idProduto)});
        if (dados.moveToFirst()) {
            do {
                ImageBase64 imageBase64 = new ImageBase64();
                imageBase64.setId(dados.getInt(0));
                imageBase64.setIdProduto(dados.getInt(1));
                imageBase64.setEmpresa(dados.getInt(2));
                imageBase64.setCodigoImagem(dados.getString(3));
                lista.add(imageBase64);
            } while (dados.moveToNext());
        }
        dados.close();
        return lista;
    }

    /**
     * All inserts share one transaction and commit together in endTransaction once
     * setTransactionSuccessful has run. Because insert swallows SQLException, a failing row does
     * not roll back the others. Example: with three images where the second has a duplicate _id,
     * rows one and three are committed and the method returns true.
     */
    public boolean insertList(List<ImageBase64> imagens) {
        try {
            dbSQLite.beginTransaction();
            for (ImageBase64 imageBase64 : imagens) {
                insert(imageBase64);
            }
            dbSQLite.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            dbSQLite.endTransaction();
        }
    }

    /**
     * A failure is only logged; the caller cannot tell whether rows were deleted.
     */
    public void deleteAll(){
        try{
            dbSQLite.delete("IMAGE_BASE64", null, null);
        }catch(SQLException ex){
            Log.e("IMG_BASE_64", "Erro deletar imagens " + ex.getMessage());
        }
    }

    /**
     * Returns the encoded text of the lowest-_id image, or an empty string when the product has
     * none. finally closes the cursor after the return value has been read.
     */
    public String getFirstImage(int idProduto) {
        Cursor dados = dbSQLite.rawQuery("select i.COD_IMAGEM from IMAGE_BASE64 i where i.ID_PRODUTO = ? order by i._id limit 0,1", new String[]{String.valueOf(idProduto)});
        try {
            if (dados.moveToFirst()) {
                return dados.getString(0);
            } else {
                return "";
            }
        } finally {
            dados.close();
        }
    }
}
