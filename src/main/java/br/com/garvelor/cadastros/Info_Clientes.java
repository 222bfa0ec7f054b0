/*
 * Holds one customer's purchase and installment statistics and writes them as a single row of
 * INFO_CLIENTES. The values come either from the setters or, when the constructor is given
 * non-blank tagged text, from ler_xml, which insert runs before it builds the statement. ler_xml
 * copies the text and consumes one tag after another, so each pass of its loop reads one block
 * that starts with a CodCli tag. Every pass writes the same fields, so insert stores the values
 * left by the final pass, and a field whose tag is missing keeps its earlier value. A value that
 * does not parse is stored as 0.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Info_Clientes {
	private int codCli;	
	private String dt_cadastro;
	private int ncompras;
	private float total_compras;
	private float vl_medio_compras_paga;
	private float vl_maior_compra_paga;
	private int num_prest_pagas;
	private float tot_prest_pagas;
	private float vl_medio_prest_pagas;
	private float vl_maior_prest_pagas;
	private int num_prest_pendentes;
	private int prest_atraso_em_aberto;
	private int maior_atraso_em_aberto;
	private int prest_paga_em_atraso;
	private int maior_atraso_pago;
	private float media_atraso_pago;
	private int prest_paga_no_vencto;
	private int prest_paga_antes_vencto;
	private float vl_debito;
	private float tot_prest_atraso;
	private float tot_prest_vencer;
	
	/**
	 * Database handle supplied by the caller and used only by insert; this class neither opens nor
	 * closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Raw tagged text to parse. When it is empty or blank, insert skips parsing and stores
	 * whatever the setters put in the fields.
	 */
	private String xml;
	
	/**
	 * With this constructor insert does not parse, so every field has to be set through the
	 * setters before insert is called.
	 */
	public Info_Clientes(SQLiteDatabase db) {
		this.xml = "";
		this.db = db;		
	}
	
	/**
	 * The text must not be null, because insert calls trim on it before it decides whether to
	 * parse.
	 */
	public Info_Clientes(SQLiteDatabase db, String xml) {
		this.xml = xml;
		this.db = db;		
	}

	public int getCodCli() {
		return codCli;
	}

	public void setCodCli(int codCli) {
		this.codCli = codCli;
	}

	public String getDt_cadastro() {
		return dt_cadastro;
	}

	public void setDt_cadastro(String dt_cadastro) {
		this.dt_cadastro = dt_cadastro;
	}

	public int getNcompras() {
		return ncompras;
	}

	public void setNcompras(int ncompras) {
		this.ncompras = ncompras;
	}

	public float getTotal_compras() {
		return total_compras;
	}

	public void setTotal_compras(float total_compras) {
		this.total_compras = total_compras;
	}

	public float getVl_medio_compras_paga() {
		return vl_medio_compras_paga;
	}

	public void setVl_medio_compras_paga(float vl_medio_compras_paga) {
		this.vl_medio_compras_paga = vl_medio_compras_paga;
	}

	public float getVl_maior_compra_paga() {
		return vl_maior_compra_paga;
	}

	public void setVl_maior_compra_paga(float vl_maior_compra_paga) {
		this.vl_maior_compra_paga = vl_maior_compra_paga;
	}

	public int getNum_prest_pagas() {
		return num_prest_pagas;
	}

	public void setNum_prest_pagas(int num_prest_pagas) {
		this.num_prest_pagas = num_prest_pagas;
	}

	public float getTot_prest_pagas() {
		return tot_prest_pagas;
	}

	public void setTot_prest_pagas(float tot_prest_pagas) {
		this.tot_prest_pagas = tot_prest_pagas;
	}

	public float getVl_medio_prest_pagas() {
		return vl_medio_prest_pagas;
	}

	public void setVl_medio_prest_pagas(float vl_medio_prest_pagas) {
		this.vl_medio_prest_pagas = vl_medio_prest_pagas;
	}

	public float getVl_maior_prest_pagas() {
		return vl_maior_prest_pagas;
	}

	public void setVl_maior_prest_pagas(float vl_maior_prest_pagas) {
		this.vl_maior_prest_pagas = vl_maior_prest_pagas;
	}

	public int getNum_prest_pendentes() {
		return num_prest_pendentes;
	}

	public void setNum_prest_pendentes(int num_prest_pendentes) {
		this.num_prest_pendentes = num_prest_pendentes;
	}

	public int getPrest_atraso_em_aberto() {
		return prest_atraso_em_aberto;
	}

	public void setPrest_atraso_em_aberto(int prest_atraso_em_aberto) {
		this.prest_atraso_em_aberto = prest_atraso_em_aberto;
	}

	public int getMaior_atraso_em_aberto() {
		return maior_atraso_em_aberto;
	}

	public void setMaior_atraso_em_aberto(int maior_atraso_em_aberto) {
		this.maior_atraso_em_aberto = maior_atraso_em_aberto;
	}

	public int getPrest_paga_em_atraso() {
		return prest_paga_em_atraso;
	}

	public void setPrest_paga_em_atraso(int prest_paga_em_atraso) {
		this.prest_paga_em_atraso = prest_paga_em_atraso;
	}

	public int getMaior_atraso_pago() {
		return maior_atraso_pago;
	}

	public void setMaior_atraso_pago(int maior_atraso_pago) {
		this.maior_atraso_pago = maior_atraso_pago;
	}

	public float getMedia_atraso_pago() {
		return media_atraso_pago;
	}

	public void setMedia_atraso_pago(float media_atraso_pago) {
		this.media_atraso_pago = media_atraso_pago;
	}

	public int getPrest_paga_no_vencto() {
		return prest_paga_no_vencto;
	}

	public void setPrest_paga_no_vencto(int prest_paga_no_vencto) {
		this.prest_paga_no_vencto = prest_paga_no_vencto;
	}

	public int getPrest_paga_antes_vencto() {
		return prest_paga_antes_vencto;
	}

	public void setPrest_paga_antes_vencto(int prest_paga_antes_vencto) {
		this.prest_paga_antes_vencto = prest_paga_antes_vencto;
	}

	public float getVl_debito() {
		return vl_debito;
	}

	public void setVl_debito(float vl_debito) {
		this.vl_debito = vl_debito;
	}

	public float getTot_prest_atraso() {
		return tot_prest_atraso;
	}

	public void setTot_prest_atraso(float tot_prest_atraso) {
		this.tot_prest_atraso = tot_prest_atraso;
	}

	public float getTot_prest_vencer() {
		return tot_prest_vencer;
	}

	public void setTot_prest_vencer(float tot_prest_vencer) {
		this.tot_prest_vencer = tot_prest_vencer;
	}

	
	// Reads the tagged fields from the text, consuming each tag; stops when no <CodCli> tag remains
	private void ler_xml(){
		int inicio;
		int fim;
		

		// The parsing works on a copy, so the deletions below leave this.xml unchanged. Deleting
		// each consumed tag lets the next indexOf find the following occurrence of that tag
		// instead of the one already read.
		StringBuffer xml = new StringBuffer(this.xml);
		
		// The loop ends when the buffer is empty or when no CodCli pair remains. Leftover text
		// that has no CodCli tag does not end the loop by itself; it ends through the break below.
		while (xml.length() > 0) {
			inicio = xml.indexOf("<CodCli>");
			fim = xml.indexOf("</CodCli>");
			// The test accepts position 0, so text that opens directly with <CodCli> is parsed
			// as well.
			if ((inicio >= 0) && (fim > 0)) {
				Log.d("LOG", "COD CLI " + xml.substring(inicio + 8, fim));
				try {
					// The offset 8 is the length of "<CodCli>". For "<CodCli>15</CodCli>", inicio
					// is 0 and fim is 10, so substring(8, 10) gives "15".
					setCodCli(Integer.valueOf(xml.substring(inicio + 8, fim)));
				}catch (Exception ex) {
					setCodCli(0);
				}
				// Adding 9, the length of "</CodCli>", removes the whole pair. In the example
				// above, delete(0, 19) removes all 19 characters.
				xml.delete(inicio, fim + 9);
			}else{
				break;
			}

			// This tag and every tag after it is optional within a pass. When a tag is absent, its
			// field keeps the value from an earlier pass, or the default 0 or null.
			inicio = xml.indexOf("<DtCadastro>");
			fim = xml.indexOf("</DtCadastro>");
			if ((inicio >= 0) && (fim > 0)) {
				// The date is kept as raw text and is not validated; insert binds it as a
				// parameter.
				setDt_cadastro(xml.substring(inicio + 12, fim));
				xml.delete(inicio, fim + 13);
			}
						
			// Each tag follows the same pattern: the start offset is the length of the opening tag
			// (12 for "<NumCompras>") and the delete end adds the length of the closing tag (13).
			inicio = xml.indexOf("<NumCompras>");
			fim = xml.indexOf("</NumCompras>");
			if ((inicio >= 0) && (fim > 0)) {				
				try {
					setNcompras(Integer.valueOf(xml.substring(inicio + 12, fim)));
				}catch (Exception ex) {
					setNcompras(0);
				}				
				xml.delete(inicio, fim + 13);
			}
			
			inicio = xml.indexOf("<TotalCompras>");
			fim = xml.indexOf("</TotalCompras>");
			if ((inicio >= 0) && (fim > 0)) {				
				try {
					// Float.valueOf expects a dot as the decimal separator. "1250.75" parses, but
					// "1250,75" throws and is stored as 0.
					setTotal_compras(Float.valueOf(xml.substring(inicio + 14, fim)));
				} catch (Exception ex) {
					setTotal_compras(0);
				}
				xml.delete(inicio, fim + 15);
			}
			
			inicio = xml.indexOf("<VlMedioPago>");
			fim = xml.indexOf("</VlMedioPago>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setVl_medio_compras_paga(Float.valueOf(xml.substring(inicio + 13, fim)));
				}catch (Exception ex) {
					setVl_medio_compras_paga(0);
				}
				xml.delete(inicio, fim + 14);
			}
			
			inicio = xml.indexOf("<VlMaiorPago>");
			fim = xml.indexOf("</VlMaiorPago>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setVl_maior_compra_paga(Float.valueOf(xml.substring(inicio + 13, fim)));
				}catch (Exception ex) {
					setVl_maior_compra_paga(0);
				}
				xml.delete(inicio, fim + 14);
			}
			
			inicio = xml.indexOf("<NPrestPaga>");
			fim = xml.indexOf("</NPrestPaga>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setNum_prest_pagas(Integer.valueOf(xml.substring(inicio + 12, fim)));
				}catch (Exception ex) {
					setNum_prest_pagas(0);
				}
				xml.delete(inicio, fim + 13);
			}
			
			inicio = xml.indexOf("<TotPrestPaga>");
			fim = xml.indexOf("</TotPrestPaga>");
			if ((inicio >= 0) && (fim > 0)) {								
				try {
					setTot_prest_pagas(Float.valueOf(xml.substring(inicio + 14, fim)));
				}catch (Exception ex) {
					// The rejected text is logged before the field is zeroed, so a bad amount
					// still shows up in the log.
					Log.d("ERRO", "Erro Total de Prestacoes Pagas " + xml.substring(inicio + 14, fim));
					setTot_prest_pagas(0);
				}

				xml.delete(inicio, fim + 15);
			}
			
			inicio = xml.indexOf("<VlMedioPrestPago>");
			fim = xml.indexOf("</VlMedioPrestPago>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setVl_medio_prest_pagas(Float.valueOf(xml.substring(inicio + 18, fim)));
				}catch (Exception ex) {
					setVl_medio_prest_pagas(0);
				}
				xml.delete(inicio, fim + 19);
			}
			
			inicio = xml.indexOf("<VlMaiorPrestPago>");
			fim = xml.indexOf("</VlMaiorPrestPago>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setVl_maior_prest_pagas(Float.valueOf(xml.substring(inicio + 18, fim)));
				}catch (Exception ex) {
					setVl_maior_prest_pagas(0);
				}
				xml.delete(inicio, fim + 19);
			}
			
			inicio = xml.indexOf("<NPrestPendente>");
			fim = xml.indexOf("</NPrestPendente>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setNum_prest_pendentes(Integer.valueOf(xml.substring(inicio + 16, fim)));
				}catch (Exception ex) {
					setNum_prest_pendentes(0);
				}
				xml.delete(inicio, fim + 17);
			}
			
			inicio = xml.indexOf("<PrestAtrasoAberto>");
			fim = xml.indexOf("</PrestAtrasoAberto>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setPrest_atraso_em_aberto(Integer.valueOf(xml.substring(inicio + 19, fim)));
				}catch (Exception ex) {
					setPrest_atraso_em_aberto(0);
				}
				xml.delete(inicio, fim + 20);
			}
			
			inicio = xml.indexOf("<MaiorAtrasoAberto>");
			fim = xml.indexOf("</MaiorAtrasoAberto>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setMaior_atraso_em_aberto(Integer.valueOf(xml.substring(inicio + 19, fim)));
				}catch (Exception ex) {					
					setMaior_atraso_em_aberto(0);
				}
				xml.delete(inicio, fim + 20);
			}
			
			inicio = xml.indexOf("<PrestPagaAtraso>");
			fim = xml.indexOf("</PrestPagaAtraso>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setPrest_paga_em_atraso(Integer.valueOf(xml.substring(inicio + 17, fim)));
				}catch (Exception ex) {					
					setPrest_paga_em_atraso(0);
				}
				xml.delete(inicio, fim + 18);
			}
			
			inicio = xml.indexOf("<MaiorAtrasoPago>");
			fim = xml.indexOf("</MaiorAtrasoPago>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setMaior_atraso_pago(Integer.valueOf(xml.substring(inicio + 17, fim)));
				}catch (Exception ex) {					
					setMaior_atraso_pago(0);
				}					
				xml.delete(inicio, fim + 18);
			}
			
			inicio = xml.indexOf("<MediaAtrasoPago>");
			fim = xml.indexOf("</MediaAtrasoPago>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setMedia_atraso_pago(Float.valueOf(xml.substring(inicio + 17, fim)));
				}catch (Exception ex) {
					setMedia_atraso_pago(0);
				}
				
				xml.delete(inicio, fim + 18);
			}
			
			inicio = xml.indexOf("<PrestPagaVencto>");
			fim = xml.indexOf("</PrestPagaVencto>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setPrest_paga_no_vencto(Integer.valueOf(xml.substring(inicio + 17, fim)));
				}catch (Exception ex) {
					setPrest_paga_no_vencto(0);
				}				
				xml.delete(inicio, fim + 18);
			}
			
			inicio = xml.indexOf("<PrestPagaAntVencto>");
			fim = xml.indexOf("</PrestPagaAntVencto>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setPrest_paga_antes_vencto(Integer.valueOf(xml.substring(inicio + 20, fim)));
				}catch (Exception ex) {
					setPrest_paga_antes_vencto(0);
				}
				xml.delete(inicio, fim + 21);
			}
			
			inicio = xml.indexOf("<VlDebito>");
			fim = xml.indexOf("</VlDebito>");
			if ((inicio >= 0) && (fim > 0)) {				
				try {
					setVl_debito(Float.valueOf(xml.substring(inicio + 10, fim)));
					// Only one customer code gets this debug line; the stored debit is the same
					// for every code.
					if (getCodCli() == 3952){
						Log.d("DEBITO", "Debito " + String.valueOf(getVl_debito()));
					}
				}catch (Exception ex) {
					// A debit that fails to parse is logged with its raw text and then stored as
					// 0.
					Log.d("DEBITO", "Erro ao converter debito " + xml.substring(inicio + 10, fim));
					setVl_debito(0);
				}
				xml.delete(inicio, fim + 11);
			}
			
			inicio = xml.indexOf("<TotPrestAtraso>");
			fim = xml.indexOf("</TotPrestAtraso>");
			if ((inicio >= 0) && (fim > 0)) {
				try {
					setTot_prest_atraso(Float.valueOf(xml.substring(inicio + 16, fim)));	
				}catch (Exception ex) {
					setTot_prest_atraso(0);
				}
				
				xml.delete(inicio, fim + 17);
			}
			
			// This is the last tag read in a pass. Any text left after it goes back to the loop
			// test, where another CodCli block starts a new pass.
			inicio = xml.indexOf("<TotPrestVencer>");
			fim = xml.indexOf("</TotPrestVencer>");
			if ((inicio >= 0) && (fim > 0)) {	
				try {
					setTot_prest_vencer(Float.valueOf(xml.substring(inicio + 16, fim)));	
				}catch (Exception ex) {
					setTot_prest_vencer(0);
				}

				xml.delete(inicio, fim + 17);
			}
			
		}

	}	
	
	/**
	 * Numeric fields go into the SQL text through String.valueOf, so floats appear as Java renders
	 * them, for example 12.5 as "12.5". Only the date is bound as a parameter, which fills the
	 * single placeholder.
	 */
	public void insert(){
		StringBuilder sql = new StringBuilder();
		
		// Blank text such as "   " skips parsing, so the values set through the setters are
		// written unchanged.
		if (!xml.trim().equals(""))
			ler_xml();
				
		sql.append("insert into INFO_CLIENTES(_id, dt_cadastro, ncompras, total_compras, VL_MEDIO_COMPRAS_PAGA, VL_MAIOR_COMPRA_PAGA, ");
		sql.append("NUM_PREST_PAGAS, TOT_PREST_PAGAS, VL_MEDIO_PREST_PAGAS, VL_MAIOR_PREST_PAGA, NUM_PREST_PENDENTES, PREST_ATRASO_EM_ABERTO,");
		sql.append("MAIOR_ATRASO_EM_ABERTO, PREST_PAGA_EM_ATRASO, MAIOR_ATRASO_PAGO, MEDIA_ATRASO_PAGO, PREST_PAGA_NO_VENCTO,");
		sql.append("PREST_PAGA_ANTES_VENCTO, VL_DEBITO, TOT_PREST_ATRASO, TOT_PREST_VENCER) values (");
		// codCli is written to the _id column, and the "?" after it stands in for dt_cadastro.
		sql.append(String.valueOf(codCli) + ",?," + String.valueOf(ncompras) + "," + String.valueOf(total_compras) + ",");
		sql.append(String.valueOf(vl_medio_compras_paga) + "," + String.valueOf(vl_maior_compra_paga) + ",");
		sql.append(String.valueOf(num_prest_pagas) + "," + String.valueOf(tot_prest_pagas) + "," + String.valueOf(vl_medio_prest_pagas) + ",");
		sql.append(String.valueOf(vl_maior_prest_pagas) + "," + String.valueOf(num_prest_pendentes) + "," + String.valueOf(prest_atraso_em_aberto) + ",");
		sql.append(String.valueOf(maior_atraso_em_aberto) + "," + String.valueOf(prest_paga_em_atraso) + "," + String.valueOf(maior_atraso_pago) + ",");
		sql.append(String.valueOf(media_atraso_pago) + "," + String.valueOf(prest_paga_no_vencto) + "," + String.valueOf(prest_paga_antes_vencto) + ",");
		sql.append(String.valueOf(vl_debito) + "," + String.valueOf(tot_prest_atraso) + "," + String.valueOf(tot_prest_vencer));
		sql.append(")");
		
		// A null date is bound as is, so the column receives SQL NULL.
		db.execSQL(sql.toString(), new Object[] { dt_cadastro });
	}
}
