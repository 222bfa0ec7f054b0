/*
 * Reads and writes USUARIO rows as Usuario objects and checks login and blocked status. Lookups by
 * id, CPF or name/password never return null: an unmatched query yields an unfilled Usuario.
 * getLogin asks ConfigGeralDAO for the import mode, and in mode "A" it compares an MD5 hash
 * instead of the plain password. getUserBlock reads the current seller id through Util.getVendedor
 * and tests that user's BLOQUEADO flag. A failed insert leaves a message that getError returns.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UsuarioDAO {

    private final String TABLE_NAME = "USUARIO";
    private Context contexto;
    private SQLiteDatabase dbSQLite;
    /**
     * Holds the last insert failure. A later success does not clear it.
     */
    private String error;
    private ConfigGeralDAO configDAO;

    public UsuarioDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
        // Shares the same database handle; only getLogin uses it, to read the import mode.
        configDAO = new ConfigGeralDAO(contexto, dbSQLite);
    }

    public boolean insert(Usuario usuario) {
        boolean retorno = true;
        ContentValues vValores = new ContentValues();
        vValores.put("_id", usuario.getId());
        vValores.put("nome", usuario.getNome());
        vValores.put("senha", usuario.getSenha());
        vValores.put("ALTERA_PRECO", usuario.getALTERA_PRECO());
        vValores.put("IMPORT_TODOS_CLIENTES", usuario.getImport_todos_clientes());
        vValores.put("BLOQUEADO", usuario.getBloqueado());
        vValores.put("EMAIL", usuario.getEmail());
        vValores.put("CPF", usuario.getCpf());
        vValores.put("VENDA_ONLINE", usuario.getVendaOnline());
        vValores.put("PERMITIR_ACRESCIMO", usuario.getPermitirAcrescimo());
        vValores.put("nivel", usuario.getNivel());
        // SQLiteDatabase.insert returns -1 on failure rather than throwing, so a duplicate _id
        // ends up here as false with error set.
        retorno = dbSQLite.insert(TABLE_NAME, null, vValores) != -1;
        if (!retorno) {
            error = "usuário " + usuario.getId();
        }
        return retorno;
    }

    public boolean update(Usuario usuario) {
        boolean retorno = false;
        ContentValues vValores = new ContentValues();
        vValores.put("nome", usuario.getNome());
        vValores.put("senha", usuario.getSenha());
        // Calls trim() on the value, so ALTERA_PRECO must be non-null before update is called.
        vValores.put("ALTERA_PRECO", usuario.getAltera_preco().trim());
        vValores.put("IMPORT_TODOS_CLIENTES", usuario.getImport_todos_clientes());
        vValores.put("BLOQUEADO", usuario.getBloqueado());
        vValores.put("EMAIL", usuario.getEmail());
        vValores.put("CPF", usuario.getCpf());
        vValores.put("nivel", usuario.getNivel());
        // VENDA_ONLINE and PERMITIR_ACRESCIMO are not in the values, so update keeps their stored
        // contents.
        retorno = dbSQLite.update(TABLE_NAME, vValores,
                "_id = " + String.valueOf(usuario.getId()), null) > 0;
        return retorno;
    }

    public Usuario getById(int id) {
        Usuario user = new Usuario(null);
        StringBuilder sql = new StringBuilder();
        sql.append("select _id, nome, senha, altera_preco, import_todos_clientes, bloqueado, ");
        // altera_preco is selected twice. Index 6 is never read, which is why email starts at
        // index 7.
        sql.append("altera_preco, email, cpf, permitir_acrescimo, venda_online, nivel ");
        sql.append("from usuario where _id = ? ");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(id)});
        if (dados.moveToFirst()) {
            user.setId(dados.getInt(0));
            user.setNome(dados.getString(1));
            user.setSenha(dados.getString(2));
            user.setAltera_preco(dados.getString(3));
            user.setImport_todos_clientes(dados.getString(4));
            // Both setters receive the same column, so both IMPORT_TODOS_CLIENTES properties of
            // Usuario hold the same value.
            user.setIMPORT_TODOS_CLIENTES(dados.getString(4));
            user.setBloqueado(dados.getString(5));
            user.setEmail(dados.getString(7));
            user.setCpf(dados.getString(8));
            user.setPermitirAcrescimo(dados.getString(9));
            user.setVendaOnline(dados.getString(10));
            user.setNivel(dados.getInt(11));
        }
        dados.close();
        return user;
    }

    public Usuario getByCPF(String cpf) {
        Usuario user = new Usuario(null);
        StringBuilder sql = new StringBuilder();
        sql.append("select _id, nome, senha, altera_preco, import_todos_clientes, bloqueado, ");
        sql.append("altera_preco, email, cpf, ");
        // This select has no venda_online column, so nivel sits at index 10 here, not 11 as in
        // getById.
        sql.append("permitir_acrescimo, nivel  ");
        sql.append("from usuario where cpf = ? ");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{cpf});
        if (dados.moveToFirst()) {
            user.setId(dados.getInt(0));
            user.setNome(dados.getString(1));
            user.setSenha(dados.getString(2));
            user.setAltera_preco(dados.getString(3));
            user.setImport_todos_clientes(dados.getString(4));
            user.setIMPORT_TODOS_CLIENTES(dados.getString(4));
            user.setBloqueado(dados.getString(5));
            user.setEmail(dados.getString(7));
            user.setCpf(dados.getString(8));
            user.setPermitirAcrescimo(dados.getString(9));
            user.setNivel(dados.getInt(10));
        }
        dados.close();
        return user;
    }

    public List<Usuario> getAll() {
        List<Usuario> lista = new ArrayList<Usuario>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select [_ID], [NOME], [SENHA], [ALTERA_PRECO], [IMPORT_TODOS_CLIENTES], ");
        // The list omits CPF and PERMITIR_ACRESCIMO, so those fields stay unset on each user.
        sql.append("[BLOQUEADO], [EMAIL], [VENDA_ONLINE], [NIVEL] FROM USUARIO ORDER BY NOME");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        while (dados.moveToNext()) {
            Usuario user = new Usuario(null);
            user.setId(dados.getInt(0));
            user.setNome(dados.getString(1));
            user.setSenha(dados.getString(2));
            user.setAltera_preco(dados.getString(3));
            user.setImport_todos_clientes(dados.getString(4));
            user.setBloqueado(dados.getString(5));
            user.setEmail(dados.getString(6));
            user.setVendaOnline(dados.getString(7));
            user.setNivel(dados.getInt(8));
            lista.add(user);
        }
        dados.close();
        return lista;

    }

    public boolean getUserBlock() {
        if (getById(Util.getVendedor(contexto, dbSQLite)) == null) {
            return true;
        }
        int iUsuario = Util.getVendedor(contexto, dbSQLite);
        Usuario user = getById(iUsuario);
        // Whitespace and case are ignored, so " s " counts as blocked and any other value does
        // not.
        String bloqueado = user.getBloqueado().trim().toUpperCase();
        if (bloqueado.trim().equalsIgnoreCase("S")) {
            return true;
        }
        return false;
    }

    public void deleteAll() {
        dbSQLite.delete(TABLE_NAME, null, null);
    }

    public Usuario getLogin(String strLogin, String strSenha) {
        Usuario user = new Usuario();
        // No modo de importação "A" a senha gravada é o hash MD5
        if ("A".equals(configDAO.getGeralBean().getModoImportacao())) {
            // The padded hash is uppercased below like any password. Lowercase or uppercase hex in
            // the database therefore both match.
            strSenha = Util.PadLeft(Util.MD5(strSenha.trim()), 32);
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select _id, nome, senha, altera_preco, import_todos_clientes, ");
        sql.append("bloqueado, email, nivel from " + TABLE_NAME + " ");
        // Name and password are each trimmed and uppercased on both sides of the comparison, so
        // "ana " / "abc" matches a stored "ANA" / "Abc".
        sql.append("where trim(upper(nome)) = ? and trim(upper(senha)) = ?");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{
                strLogin.trim().toUpperCase(), strSenha.trim().toUpperCase()});
        // If several rows match, only the first is used. With none, the empty Usuario from the
        // start is returned, with id unset.
        if (dados.moveToFirst()) {
            user.setId(dados.getInt(dados.getColumnIndex("_ID")));
            user.setId(dados.getInt(0));
            user.setNome(dados.getString(dados.getColumnIndex("NOME")));
            user.setSenha(dados.getString(dados.getColumnIndex("SENHA")));
            user.setAltera_preco(dados.getString(dados.getColumnIndex("ALTERA_PRECO")));
            user.setALTERA_PRECO(dados.getString(dados.getColumnIndex("ALTERA_PRECO")));
            user.setIMPORT_TODOS_CLIENTES(dados.getString(dados.
                    getColumnIndex("IMPORT_TODOS_CLIENTES")));
            user.setImport_todos_clientes(dados.getString(dados.
                    getColumnIndex("IMPORT_TODOS_CLIENTES")));
            user.setBloqueado(dados.getString(dados.
                    getColumnIndex("BLOQUEADO")));
            user.setBLOQUEADO(dados.getString(dados.getColumnIndex("BLOQUEADO")));
            user.setEmail(dados.getString(dados.getColumnIndex("EMAIL")));
            user.setNivel(dados.getInt(dados.getColumnIndex("NIVEL")));
        }
        dados.close();
        return user;
    }

    /**
     * Returns the message from the last failed insert, or null if none has failed since
     * construction.
     */
    public String getError() {
        return this.error;
    }
}
