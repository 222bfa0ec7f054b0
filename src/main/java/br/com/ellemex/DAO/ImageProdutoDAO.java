/*
 * Keeps product image paths in a SQLite table keyed by product id and image path. The constructor
 * creates the table if it is absent, so the schema exists before any other call. Each data method
 * gets a database from the helper, runs one statement and closes it in a finally block. The shared
 * db field only holds the handle for the call in progress. Reads report whether a path is stored
 * or list a product's paths; writes insert rows, delete one by key, or delete all.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garvelor.objetos.ImagemProduto;

import java.util.ArrayList;
import java.util.List;

public class ImageProdutoDAO extends SQLiteOpenHelper{

    private SQLiteDatabase db;
    /**
     * Table used by every statement; its primary key is (ID_PRODUTO, PATH_IMG), so a product can
     * have many images but each path only once.
     */
    private final String TABLE_NAME = "IMAGEM_PRODUTO";

    public ImageProdutoDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Opens and closes a writable database right away to ensure the table exists.
        criarTabela();
    }

    public void insert(ImagemProduto imagemProduto)
    {
        ContentValues values = new ContentValues();
        values.put("ID_PRODUTO", imagemProduto.getIdProduto());
        values.put("PATH_IMG", imagemProduto.getPathImagem());
        values.put("NITEM", imagemProduto.getNitem());
        try {
            db = getWritableDatabase();

            // SQLiteDatabase.insert returns -1 rather than throwing on a constraint conflict, so
            // inserting an existing (product, path) pair adds no row; isImagemJaCadastrada can be
            // checked first.
            db.insert(TABLE_NAME, null, values);
        } finally {
            db.close();
        }
    }

    public boolean isImagemJaCadastrada(int idProduto, String pathImagem)  {

        boolean retorno = false;
        try
        {
            List<String> imagens = new ArrayList<>();
            db = getReadableDatabase();
            // The path is trimmed before binding, so a stored path with surrounding spaces will
            // not match; only whether a row exists is used, not the selected columns.
            Cursor dados = db.rawQuery("SELECT PATH_IMG, NITEM, LOCAL FROM " + TABLE_NAME +
                    " WHERE ID_PRODUTO = " + String.valueOf(idProduto) +
                    " and PATH_IMG = ?", new String[]{pathImagem.trim()});

            if (dados.moveToFirst()) {
               retorno = true;
            }
            dados.close();

        }finally {
            db.close();
        }
        return retorno;
    }

    public List<String> getImagensByProduto(int idProduto)  {

        List<String> retorno = null;
        try
        {
            retorno = new ArrayList<>();
            db = getReadableDatabase();
            Cursor dados = db.rawQuery("SELECT ID_PRODUTO ,PATH_IMG, NITEM FROM " + TABLE_NAME +
                    " WHERE ID_PRODUTO = " + String.valueOf(idProduto), null);

            // Index 1 is PATH_IMG in the select list; a product with no rows yields an empty list,
            // not null.
            while (dados.moveToNext()) {
                retorno.add(dados.getString(1));
            }
            dados.close();

        }finally {
            db.close();
        }
        return retorno;
    }

    public void delete(ImagemProduto imagemProduto)
    {
        try {
            db = getWritableDatabase();

            // Matches the full primary key, so at most one row is removed.
            db.delete(TABLE_NAME,"ID_PRODUTO = ? and PATH_IMG = ?", new String[]{String.valueOf(imagemProduto.getIdProduto()),
                                                     imagemProduto.getPathImagem()});
        } finally {
            db.close();
        }
    }

    public void delete(int idProduto, String path)
    {
        try {
            db = getWritableDatabase();

            db.delete(TABLE_NAME,"ID_PRODUTO = ? and PATH_IMG = ?", new String[]{String.valueOf(idProduto),path});
        } finally {
            db.close();
        }
    }

    public void deleteAll()
    {
        try {
            db = getWritableDatabase();

            // A null where-clause removes every row but keeps the table.
            db.delete(TABLE_NAME, null, null);
        } finally {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void criarTabela() {

        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS lets this run on every construction without error.
        sql.append(" Create TABLE IF NOT EXISTS " + TABLE_NAME + " (");
        sql.append(" [ID_PRODUTO] INTEGER NOT NULL,            ");
        sql.append(" [PATH_IMG] VARCHAR(200) NOT NULL,         ");
        sql.append(" [NITEM] INTEGER ,                         ");
        sql.append(" [LOCAL] CHAR(1) ,                         ");
        sql.append(" PRIMARY KEY(ID_PRODUTO, PATH_IMG)         ");
        sql.append(" ) ");

        try {
            db = getWritableDatabase();
            db.execSQL(sql.toString());
        } finally {
            db.close();
        }
    }

    public void excluirTabela() {

        try {
            db = getWritableDatabase();

            // Removes the table; constructing a new instance creates it again, empty.
            db.execSQL("Drop table if exists " + TABLE_NAME);
        } finally {
            db.close();
        }
    }

}
