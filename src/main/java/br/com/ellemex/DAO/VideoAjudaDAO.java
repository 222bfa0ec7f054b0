/*
 * Keeps the help video list in the videos_ajuda table: insert adds one row with id, video id and
 * title, GetAll reads every row back in no set order, and deleteAll clears the table. The caller
 * supplies the id, unlike in VendEquipeDAO.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.VideoAjuda;

import java.util.ArrayList;
import java.util.List;

public class VideoAjudaDAO {

    private SQLiteDatabase dbSQLite;

    private Context contexto;

    public VideoAjudaDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
    }

    public void insert(VideoAjuda videoAjuda) throws SQLiteException {
        ContentValues vValores = new ContentValues();
        vValores.put("id", videoAjuda.getId());
        vValores.put("id_video", videoAjuda.getIdVideo());
        vValores.put("titulo", videoAjuda.getTitulo());

        // The return value of insert, which is -1 when the row is rejected, is discarded here.
        this.dbSQLite.insert("videos_ajuda", null, vValores);
    }

    public List<VideoAjuda> GetAll(){
        List<VideoAjuda> videoAjudaList = new ArrayList<>();
        Cursor dados = dbSQLite.rawQuery("Select id, id_video, titulo from videos_ajuda", null);
        while (dados.moveToNext()) {
            VideoAjuda videoAjuda = new VideoAjuda();
            // Columns are located by name, so reordering the select list does not change which
            // field gets which value.
            videoAjuda.setId(dados.getInt(dados.getColumnIndex("id")));
            videoAjuda.setIdVideo(dados.getString(dados.getColumnIndex("id_video")));
            videoAjuda.setTitulo(dados.getString(dados.getColumnIndex("titulo")));
            videoAjudaList.add(videoAjuda);
        }
        dados.close();

        return videoAjudaList;
    }

    public void deleteAll(){
        // Passing null as the where clause deletes every row in the table.
        dbSQLite.delete("videos_ajuda", null, null);
    }
}
