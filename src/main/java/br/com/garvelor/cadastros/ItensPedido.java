/*
 * Order item that maps to JSON through Gson field names and can write itself to the itens_pedido
 * table. Each annotated field takes its value from the named JSON key. The fields without
 * annotations map under their own field names and are never written by insert. insert writes the
 * numeric fields inline and binds the three text fields as parameters.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItensPedido implements Serializable {
	@SerializedName("id")
	private int id;
	@SerializedName("nitem")
	private int nitem;
	@SerializedName("qtd")
	private double qtde;
	@SerializedName("valor_unitario")
	private double unitario;
	@SerializedName("valor_total")
	private double total;
	@SerializedName("id_produto")
	private int codprod;
	@SerializedName("descricao")
	private String descricao;
	@SerializedName("cod_barra")
	private String codbarra;
	@SerializedName("observacao")
	private String obsItem;
	@SerializedName("percent_comissao")
	private float pcomissao;
	@SerializedName("valor_comissao")
	private float vcomissao;

	/**
	 * These flags, the grade list and precoOriginal exist only in memory and in the JSON mapping;
	 * the itens_pedido insert does not store them.
	 */
	private boolean inativo;
	private boolean carcaca;	
	/**
	 * Grade entries for the item; insert does not write them, so they must be stored separately if
	 * they need to persist.
	 */
	private List<ItemGradePedido> grade;
	private boolean itemPromocao;
	private boolean descProgressivo;
	private double precoOriginal;

	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNitem() {
		return nitem;
	}

	public void setNitem(int nitem) {
		this.nitem = nitem;
	}

	public double getQtde() {
		return qtde;
	}

	public void setQtde(double qtde) {
		this.qtde = qtde;
	}

	public double getUnitario() {
		return unitario;
	}

	public void setUnitario(double unitario) {
		this.unitario = unitario;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public int getCodprod() {
		return codprod;
	}

	public void setCodprod(int codprod) {
		this.codprod = codprod;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCodbarra() {
		return codbarra;
	}

	public void setCodbarra(String codbarra) {
		this.codbarra = codbarra;
	}

	public String getObsItem() {
		return obsItem;
	}

	public void setObsItem(String obsItem) {
		this.obsItem = obsItem;
	}

	public float getPcomissao() {
		return pcomissao;
	}

	public void setPcomissao(float pcomissao) {
		this.pcomissao = pcomissao;
	}

	public float getVcomissao() {
		return vcomissao;
	}

	public void setVcomissao(float vcomissao) {
		this.vcomissao = vcomissao;
	}

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }

    public boolean isCarcaca() {
        return carcaca;
    }

    public void setCarcaca(boolean carcaca) {
        this.carcaca = carcaca;
    }

    public List<ItemGradePedido> getGrade() {
        return grade;
    }

    public void setGrade(List<ItemGradePedido> grade) {
        this.grade = grade;
    }

    public boolean isItemPromocao() {
        return itemPromocao;
    }

    public void setItemPromocao(boolean itemPromocao) {
        this.itemPromocao = itemPromocao;
    }

    public boolean isDescProgressivo() {
        return descProgressivo;
    }

    public void setDescProgressivo(boolean descProgressivo) {
        this.descProgressivo = descProgressivo;
    }

    /**
     * The caller supplies the database. The values are laid out in the same order as the column
     * list: id, nitem, qtde, unitario, total and codprod, then the three bound texts, then the two
     * commission values.
     */
    public void insert(SQLiteDatabase db) {

		// Doubles are rendered by String.valueOf. For example, id 10, nitem 1, qtde 2.0 and
		// unitario 5.5 give "10,1,2.0,5.5,".
		String parte1 = String.valueOf(id) + "," + String.valueOf(nitem) + "," + String.valueOf(qtde) + ","
				+ String.valueOf(unitario) + ",";
		// The three placeholders take descricao, codbarra and obsItem in the order of the Object
		// array below, so the two must stay aligned.
		String parte2 = String.valueOf(total) + "," + String.valueOf(codprod) + ",?,?,?,";
		String parte3 = String.valueOf(pcomissao) + "," + String.valueOf(vcomissao);

		db.execSQL("insert into itens_pedido (_id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem,"
				+ "pcomissao, vcomissao) values (" + parte1 + parte2 + parte3 + ")",
				new Object[] { descricao, codbarra, obsItem });
	}

    public double getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(double precoOriginal) {
        this.precoOriginal = precoOriginal;
    }
}
