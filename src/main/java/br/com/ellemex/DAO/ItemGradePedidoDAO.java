/*
 * Stores and reads the size-and-colour grid of an order's items in the SQLite table
 * ITENS_GRADE_PEDIDO. Each row is one cell of the grid, keyed by order, item number, colour and
 * size, and holds a quantity, a unit price and a total. The constructor shares one open database
 * with its colour and size DAOs and creates the table if it is missing, so every other method can
 * assume the table exists. Read methods fill ItemGradePedido objects by turning stored colour and
 * size ids back into objects through those DAOs. Other methods return sums, counts or existence
 * flags, and delete methods remove a single cell, one item's grid or a whole order.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.objetos.TotalItemGrade;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ItemGradePedidoDAO {

    /**
     * Open database shared with tamanhoDAO and corDAO, so all of them see the same connection and
     * transaction state.
     */
    private SQLiteDatabase db;
    private final String TABLENAME = "ITENS_GRADE_PEDIDO";
    /**
     * Resolves the TAMANHO column id into a size object for every row that is read.
     */
    private TamanhoDAO tamanhoDAO;
    /**
     * Built in the constructor, but most list methods create a local CorDAO with the same name, so
     * only getByNitem uses this field.
     */
    private CorDAO corDAO;
    private Context contexto;

    /**
     * The caller owns dbSQLite and must pass it already open; table creation runs last, after both
     * helper DAOs hold the connection.
     */
    public ItemGradePedidoDAO(Context context, SQLiteDatabase dbSQLite) {
        db = dbSQLite;
        contexto = context;
        tamanhoDAO = new TamanhoDAO(contexto, db);
        corDAO = new CorDAO(contexto, db);
        // Uses CREATE TABLE IF NOT EXISTS, so building a second DAO on the same database leaves
        // the existing rows as they are.
        criaTabela();
    }

    /**
     * Deletes every colour and size cell of one item, whatever its product.
     */
    public void DeleteByNItem(int idPedido, int nitem){
        db.delete(TABLENAME, "IDPEDIDO = ? and NITEM = ?", new String[]{String.valueOf(idPedido), String.valueOf(nitem)});
    }

    /**
     * Writes all eight columns, so the caller must set the colour and size objects first, because
     * their ids are read here.
     */
    public boolean insert(ItemGradePedido gradePedido) {
        boolean isInserido = true;
        try {
            ContentValues dados = new ContentValues();
            dados.put("IDPEDIDO", gradePedido.getIdPedido());
            dados.put("NITEM", gradePedido.getnItem());
            dados.put("PRODUTO", gradePedido.getProduto());
            dados.put("COR", gradePedido.getCor().getId());
            dados.put("TAMANHO", gradePedido.getTamanho().getId());
            dados.put("QTDE", gradePedido.getQtde());
            dados.put("VALOR_UNITARIO", gradePedido.getValorUnitario());
            dados.put("VALOR_TOTAL", gradePedido.getValorTotal());
            // insertOrThrow raises an exception on a constraint error instead of returning -1, so
            // a duplicate key reaches the catch block and can be told apart from other failures.
            long id = db.insertOrThrow(TABLENAME, null, dados);
            if (id <= 0) {
                isInserido = false;
            }
        } catch (Exception e) {

            // a grade already stored counts as inserted
            if (e.getMessage().contains("UNIQUE constraint failed")) {
                return true;
            }
            isInserido = false;

        }

        return isInserido;
    }

    /**
     * Sums VALOR_TOTAL over every grid row of one product in one order. An aggregate without GROUP
     * BY returns exactly one row, and its value is SQL NULL when no rows match.
     */
    public double getByTotalItemGrade(int idPedido, int codProduto) {
        String clausula = " where IDPEDIDO = " + String.valueOf(idPedido) + " AND PRODUTO = " + String.valueOf(codProduto);
        Cursor dados = db.rawQuery("Select sum(VALOR_TOTAL) from " + TABLENAME + " " + clausula, null);
        if (dados.moveToFirst()) {
            double total = dados.getDouble(0);
            dados.close();
            return total;
        }
        dados.close();
        return 0;
    }

    /**
     * Reads MAX(nitem) over the order's rows. With no rows the value is SQL NULL and is read
     * through getInt.
     */
    public int getMaxNitem(int idPedido) {
        String clausula = " where IDPEDIDO = " + String.valueOf(idPedido);
        Cursor dados = db.rawQuery("Select Max(nitem) from " + TABLENAME + " " + clausula, null);
        if (dados.moveToFirst()) {
            int maxNitem = dados.getInt(0);
            dados.close();
            return maxNitem;
        }
        dados.close();
        return 0;
    }

    /**
     * Same sum as getByTotalItemGrade but over every product of the order, giving the grid total
     * of the whole order.
     */
    public double getByTotalPedidoGrade(int idPedido) {
        String clausula = " where IDPEDIDO = " + String.valueOf(idPedido);
        Cursor dados = db.rawQuery("Select sum(VALOR_TOTAL) from " + TABLENAME + " " + clausula, null);
        if (dados.moveToFirst()) {
            double total = dados.getDouble(0);
            dados.close();
            return total;
        }
        dados.close();
        return 0;
    }

    /**
     * True when the product has at least one grid row in the order; moveToFirst is read before
     * close so the cursor is always released.
     */
    public boolean getByPedidoProduto(int idPedido, int codProduto) {
        String clausula = " where IDPEDIDO = " + String.valueOf(idPedido) + " AND PRODUTO = " + String.valueOf(codProduto);
        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME + " " + clausula, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        if (existe) {
            return true;
        }
        return false;
    }

    /**
     * Checks one exact cell. PRODUTO is not part of the primary key, so a row with the same order,
     * item, colour and size under another product makes this return false.
     */
    public boolean getByChave(int idPedido, int codProduto, int idCor, int idTamanho, int nItem) {
        String clausula = " where IDPEDIDO = " + String.valueOf(idPedido) + " AND PRODUTO = " + String.valueOf(codProduto) + " AND COR = "
                + String.valueOf(idCor) + " AND TAMANHO = " + String.valueOf(idTamanho) + " and nitem = " + String.valueOf(nItem);
        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME + " " + clausula, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        if (existe) {
            return true;
        }
        return false;
    }

    /**
     * True when the item already has any size in this colour for the product.
     */
    public boolean getByCor(int idPedido, int codProduto, int idCor, int nItem) {
        String clausula = " WHERE IDPEDIDO = " + String.valueOf(idPedido);
        String clausulaProduto = " AND PRODUTO = " + String.valueOf(codProduto);
        String clausulaCor = " AND COR = " + String.valueOf(idCor);
        String clausulaItem = " AND nitem = " + String.valueOf(nItem);
        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME + " " + clausula + clausulaProduto + clausulaCor + clausulaItem, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        if (existe) {
            return true;
        }
        return false;
    }

    /**
     * Same check as getByCor, but for a size across all colours.
     */
    public boolean getByTamanho(int idPedido, int codProduto, int idTamanho, int nItem) {
        String clausula = " WHERE IDPEDIDO = " + String.valueOf(idPedido);
        String clausulaProduto = " AND PRODUTO = " + String.valueOf(codProduto);
        String clausulaTamanho = " AND TAMANHO = " + String.valueOf(idTamanho);
        String clausulaItem = " AND nitem = " + String.valueOf(nItem);
        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME + " " + clausula + clausulaProduto + clausulaTamanho + clausulaItem, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        if (existe) {
            return true;
        }
        return false;
    }

    /**
     * Changes only quantity and prices. The key columns and the product are used only to find the
     * row, so moving a quantity to another colour or size needs deleteGrade followed by insert.
     * Returns false when no row matched.
     */
    public boolean update(ItemGradePedido item) {
        ContentValues dados = new ContentValues();
        dados.put("QTDE", item.getQtde());
        dados.put("VALOR_UNITARIO", item.getValorUnitario());
        dados.put("VALOR_TOTAL", item.getValorTotal());
        String whereArgs[] = {String.valueOf(item.getIdPedido()), String.valueOf(item.getnItem()), String.valueOf(item.getProduto()), String.valueOf(item.getCor().getId()), String.valueOf(item.getTamanho().getId())};
        return (db.update(TABLENAME, dados, "idPedido = ? and nItem = ? and Produto = ? and Cor = ? and Tamanho = ?", whereArgs) > 0);

    }

    /**
     * nItem of 0 or less widens the delete to the whole order. For example, (15, 3) removes item 3
     * of order 15, while (15, 0) removes every grid row of order 15. The result is false when
     * nothing was deleted.
     */
    public boolean deleteByPedido(int idPedido, int nItem) {
        if (nItem > 0) {
            return db.delete(TABLENAME, "IDPEDIDO = ? and nItem = ?", new String[]{String.valueOf(idPedido), String.valueOf(nItem)}) > 0;
        } else {
            return db.delete(TABLENAME, "IDPEDIDO = ?", new String[]{String.valueOf(idPedido)}) > 0;
        }
    }

    /**
     * Removes the order's cells whose quantity is zero. The bound text "0" still matches the
     * INTEGER column because SQLite applies the column's numeric affinity to the compared value.
     */
    public boolean deletarGradeZerada(int idPedido) {
        return db.delete(TABLENAME, "IDPEDIDO = ? and QTDE = ?", new String[]{String.valueOf(idPedido), "0"}) > 0;
    }

    /**
     * Deletes one cell, matched on the same five columns as update.
     */
    public boolean deleteGrade(ItemGradePedido item) {
        String whereArgs[] = {String.valueOf(item.getIdPedido()), String.valueOf(item.getnItem()), String.valueOf(item.getProduto()), String.valueOf(item.getCor().getId()), String.valueOf(item.getTamanho().getId())};
        return (db.delete(TABLENAME, "idPedido = ? and nItem = ? and Produto = ? and Cor = ? and Tamanho = ?", whereArgs) > 0);

    }

    /**
     * The inner join with CAD_COR drops rows whose colour id has no CAD_COR entry, and the rows
     * are ordered by colour description. When iTabPreco is greater than 0, the unit price comes
     * from Util.getPrecoProduto for that product and price table instead of the stored value.
     * VALOR_TOTAL is still the stored column, so it is not recomputed from the new price.
     */
    public List<ItemGradePedido> getByPedido(int idPedido, int produto, int iTabPreco) {
        List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();
        CorDAO corDAO = new CorDAO(contexto, db);
        String clausula = "from ITENS_GRADE_PEDIDO, CAD_COR WHERE ITENS_GRADE_PEDIDO.COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido)
                + " and PRODUTO =  " + String.valueOf(produto);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL " + clausula + " order by CAD_COR.DESCRICAO", null);
        while (dados.moveToNext()) {
            ItemGradePedido item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            // A price table id of 0 or less keeps the price saved with the row.
            if (iTabPreco > 0) {
                item.setValorUnitario(Util.getPrecoProduto(contexto, dados.getInt(2), iTabPreco, db));
            } else {
                item.setValorUnitario(dados.getDouble(6));
            }
            item.setValorTotal(dados.getDouble(7));
            grade.add(item);


        }
        dados.close();
        return grade;

    }

    /**
     * Returns every product's cells in the order, filtered by the same CAD_COR join and ordered by
     * colour description, with stored prices only.
     */
    public List<ItemGradePedido> getByIdPedido(int idPedido) {
        List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();
        CorDAO corDAO = new CorDAO(contexto, db);
        String clausula = "from ITENS_GRADE_PEDIDO, CAD_COR WHERE ITENS_GRADE_PEDIDO.COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL " + clausula + " order by CAD_COR.DESCRICAO", null);
        while (dados.moveToNext()) {
            ItemGradePedido item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));
            grade.add(item);


        }
        dados.close();
        return grade;

    }

    /**
     * Runs the same query and mapping as getByIdPedido and gives the same result for the same
     * order.
     */
    public List<ItemGradePedido> buscarPorPedido(int idPedido) {
        List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();
        CorDAO corDAO = new CorDAO(contexto, db);
        String clausula = "from ITENS_GRADE_PEDIDO, CAD_COR WHERE ITENS_GRADE_PEDIDO.COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL " + clausula + " order by CAD_COR.DESCRICAO", null);
        while (dados.moveToNext()) {
            ItemGradePedido item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));
            grade.add(item);


        }
        dados.close();
        return grade;

    }

    /**
     * The primary key (IDPEDIDO, NITEM, COR, TAMANHO) allows at most one cell per colour and size
     * within an item, and it is what raises the UNIQUE error handled in insert.
     */
    public void criaTabela() {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS " + TABLENAME + "(");

        sql.append("[IDPEDIDO] INTEGER NOT NULL, [NITEM] INTEGER NOT NULL, [PRODUTO] INTEGER NOT NULL, ");
        sql.append("[COR] INTEGER NOT NULL, [TAMANHO] INTEGER NOT NULL, [QTDE] INTEGER NOT NULL, [VALOR_UNITARIO] NUMERIC(9,2), ");
        sql.append("[VALOR_TOTAL] NUMERIC(9,2), PRIMARY KEY (IDPEDIDO, NITEM, COR, TAMANHO)");
        sql.append(")");
        db.execSQL(sql.toString());

    }

    /**
     * Despite the name, this filters on order and product, not on item number. It joins TAMANHO
     * and CAD_COR, so rows without a matching size or colour are left out, and sorts by
     * TAMANHO.ordenar, giving size order across all items of the product.
     */
    public List<ItemGradePedido> getByNitem(int idPedido, int idProduto) {
        List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();
        String clausula = "from ITENS_GRADE_PEDIDO, TAMANHO, CAD_COR WHERE ITENS_GRADE_PEDIDO.COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);
        // TAMANHO._ID = TAMANHO joins the size table's id to this table's TAMANHO column.
        String clausulaProduto = " and " + "TAMANHO._ID = TAMANHO AND ITENS_GRADE_PEDIDO.PRODUTO = " + String.valueOf(idProduto);
        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL  " + clausula + clausulaProduto
                + " order by TAMANHO.ordenar", null);
        while (dados.moveToNext()) {
            ItemGradePedido item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));
            grade.add(item);


        }
        dados.close();
        return grade;
    }

    /**
     * Counts the distinct sizes used by one item. With idCor greater than 0 only that colour is
     * counted. For example, item 2 with sizes P and M in red and M and G in blue gives 3 for all
     * colours and 2 for red.
     */
    public int getQtdColunas(int idPedido, int nitem, int idCor) {
        StringBuilder sql = new StringBuilder();

        sql.append("select count(distinct tamanho) from ITENS_GRADE_PEDIDO ");
        sql.append("where idpedido = " + String.valueOf(idPedido) + " ");
        sql.append("and nitem = " + String.valueOf(nitem) + " ");
        if (idCor > 0) {
            sql.append("and cor = " + String.valueOf(idCor));
        }

        Cursor dados = db.rawQuery(sql.toString(), null);

        if (dados.moveToFirst()) {
            int qtd = dados.getInt(0);
            dados.close();
            return qtd;
        }
        dados.close();
        // The count query always returns one row, so this fallback of 1 is used only if the cursor
        // comes back empty.
        return 1;
    }

    /**
     * Lists each colour id used by the item once, in no fixed order, because the query has no
     * ORDER BY.
     */
    public List<Integer> GetCoresGradeItem(int idPedido, int nitem) {
        StringBuilder sql = new StringBuilder();
        List<Integer> lista = new ArrayList<Integer>();
        sql.append(" select distinct cor from ITENS_GRADE_PEDIDO ");
        sql.append(" where idpedido = ? and nitem = ? ");
        Cursor dados = db.rawQuery(sql.toString(), new String[]{String.valueOf(idPedido), String.valueOf(nitem)});

        while (dados.moveToNext()) {
            lista.add(dados.getInt(0));
        }
        dados.close();
        return lista;

    }

    /**
     * Reads the quantity of a single cell. The primary key allows at most one matching row, and 0
     * is returned when the cell does not exist.
     */
    public int getQtdPorGrade(int idPedido, int nitem, int idCor, int idTam) {

        String clausula = "from " + TABLENAME + " where IDPEDIDO = " + String.valueOf(idPedido);
        String clausula2 = " AND NITEM = " + String.valueOf(nitem);
        String clausula3 = " and " + TABLENAME + ".COR = " + String.valueOf(idCor) + " ";
        String clausula4 = " and " + TABLENAME + ".TAMANHO = " + String.valueOf(idTam) + " ";

        Cursor dados = db.rawQuery("SELECT QTDE " + clausula + clausula2 + clausula3 + clausula4, null);
        if (dados.moveToFirst()) {
            int qtde = dados.getInt(0);
            dados.close();
            return qtde;
        }
        dados.close();
        return 0;
    }

    /**
     * Returns one colour's cells of an item, sorted by size order. The joins with TAMANHO and
     * CAD_COR leave out cells whose size or colour has no catalogue row.
     */
    public List<ItemGradePedido> getGradePorCorNitem(int idPedido, int nitem, int idCor) {
        List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();
        CorDAO corDAO = new CorDAO(contexto, db);
        String clausula = "from " + TABLENAME + ", TAMANHO, CAD_COR WHERE " + TABLENAME + ".COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);
        String clausula2 = " and " + "TAMANHO._ID = TAMANHO AND " + TABLENAME + ".NITEM = " + String.valueOf(nitem);
        String clausula3 = " and " + TABLENAME + ".COR = " + String.valueOf(idCor) + " ";

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL  " + clausula + clausula2
                + clausula3 + " order by " + TABLENAME + ".COR, TAMANHO.ordenar", null);
        while (dados.moveToNext()) {
            ItemGradePedido item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));
            grade.add(item);


        }
        dados.close();
        return grade;

    }

    /**
     * Returns the whole grid of one item, sorted first by colour id and then by size order, so
     * each colour's sizes come out as a block.
     */
    public List<ItemGradePedido> getGradeItemPedido(int idPedido, int nitem) {
        List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();
        CorDAO corDAO = new CorDAO(contexto, db);
        String clausula = "from " + TABLENAME + ", TAMANHO, CAD_COR WHERE " + TABLENAME + ".COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);
        String clausula2 = " and " + "TAMANHO._ID = TAMANHO AND " + TABLENAME + ".NITEM = " + String.valueOf(nitem);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL  " + clausula + clausula2
                + " order by " + TABLENAME + ".COR, TAMANHO.ordenar", null);
        while (dados.moveToNext()) {
            ItemGradePedido item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));
            grade.add(item);


        }
        dados.close();
        return grade;

    }

    /**
     * Reads every row with no join or filter, so cells whose colour or size is missing from the
     * catalogue tables are included here, unlike the other list methods.
     */
    public List<ItemGradePedido> getAll() {
        List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();
        CorDAO corDAO = new CorDAO(contexto, db);
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL  ");
        sql.append("from " + TABLENAME);


        Cursor dados = db.rawQuery(sql.toString(), null);
        while (dados.moveToNext()) {
            ItemGradePedido item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));
            grade.add(item);


        }
        dados.close();
        return grade;

    }

    /**
     * Adds up quantity and value for one product in the order through a join with PRODUTO, so
     * nothing is counted unless the product exists in PRODUTO. The total is rounded with
     * Util.arredondar. When no rows match, the sums are SQL NULL and are read through getInt and
     * getDouble.
     */
    public TotalItemGrade getTotaisItemGrade(int idPedido, int produto) {
        TotalItemGrade retorno = new TotalItemGrade();
        String clausula = "from " + TABLENAME + ", PRODUTO WHERE PRODUTO._ID = PRODUTO AND IDPEDIDO = " + String.valueOf(idPedido) + " AND PRODUTO._ID = " + String.valueOf(produto);

        Cursor dados = db.rawQuery("SELECT SUM(QTDE) AS QTDE, SUM(VALOR_TOTAL) AS TOTAL " + clausula, null);
        if (dados.moveToFirst()) {
            retorno.setQtde(dados.getInt(0));
            retorno.setTotal(Util.arredondar(dados.getDouble(1), 2, 1));
        }
        dados.close();
        return retorno;

    }

    /**
     * DROP TABLE without IF EXISTS throws if the table is already gone. After this call,
     * criaTabela must run again before any other method of this DAO is used.
     */
    public void excluirTabela(){
        db.execSQL("DROP TABLE " + TABLENAME);
    }

    /**
     * Empties the table but keeps its structure, so the DAO stays usable afterwards.
     */
    public void deleteAll(){
        db.execSQL("Delete from " + TABLENAME);
    }

}
