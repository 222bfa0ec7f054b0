/*
 * Downloads the payment-method list as text from a web service and rewrites the local fpagto table
 * from it, on a thread started when the service is created. onCreate opens the database and starts
 * run(), which fetches the text and handles a server-failure reply and an empty reply. For any
 * other reply it deletes every stored row and inserts one Fpagto per <Cod> record, found by plain
 * string searches. Each of the three outcomes ends by showing a notification and stopping the
 * service.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import br.com.garvelor.cadastros.Fpagto;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import org.xml.sax.HandlerBase;

public class ImportarFpagtoService extends  Service implements Runnable{

	private SQLiteDatabase db;
	private NotificationManager mNM;
	private HandlerBase handler;
	/**
	 * Overrides Service.onCreate, which runs once per service instance. So the import starts once
	 * per creation of the service, not once per start request.
	 */
	public void onCreate(){
		// Notificacoes
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The connection is opened here, before the thread starts; run() closes it when the
		// import ends.
		db = new Conexao(getBaseContext(), Util.getDataBaseName(getBaseContext()), null,
				Util.getVersaoDB()).getWritableDatabase();
		// executar a logica de importacao de maneira assincrona,
		// sem interromper a rotina principal do APP
		new Thread((Runnable) this).start();
		
	}
	/**
	 * Returning null gives clients no interface to bind to; all the work is driven from onCreate.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void run() {
		// The web-service address is read through the db opened in onCreate, which finishes
		// opening it before the thread is started.
		String xmlService = Util.getWebService(db, this.getBaseContext());
		
		WebService service = new WebService(xmlService, this.getBaseContext());
		// The reply is handled as plain text. The literal FALHA_SERVIDOR, compared after trim and
		// upper-casing, marks a server failure, an empty reply marks no data, and anything else is
		// parsed as records.
		String xmlFpagto = service.getCadFpagto();
		
		
		
				if(xmlFpagto.trim().toUpperCase().equals("FALHA_SERVIDOR")){
					db.close();
					Util.showNotification(this.getBaseContext(), "Erro Importacao Forma de Pagto ", "Falha de Comunicacao com o servidor");
					stopSelf();
				}else{
					if(!xmlFpagto.trim().toUpperCase().trim().equals("")){
						//criar objeto xml
						StringBuffer xml = new StringBuffer(xmlFpagto);
						String CODFPAGTO, DESCRICAO;
						float JUROS = 0, DESCONTO =0;
						int P1 = 0, P2 = 0, P3 = 0, 
							P4 = 0, P5 = 0, P6 = 0, P7 = 0, P8 = 0,
							P9 = 0, P10 = 0, P11 = 0, P12 = 0;

						double 	VL_MINIMO_PEDIDO = 0;
						
						//Iniciando Parser de XML
						String tagCab = "<Cod>";	
				
						CODFPAGTO = "";
						DESCRICAO = "";
						
						// Start and end index of the tag being read; indexOf gives -1 when the tag
						// is absent.
						int tagCfopIni = 0, tagCfopFim = 0;
						
						//Fajustar xml_retornado
						xml.insert(0, ' ');
						// The space inserted at index 0 puts every found tag at index 1 or above,
						// so the "> 0" tests below mean "found". Without it, a reply that begins
						// with <Cod> would look as if it had none. Every delete below starts after
						// index 0, so the space stays.
						tagCfopIni = xml.indexOf(tagCab);
						if(tagCfopIni > 0){
							// Drops any text before the first <Cod> but keeps the space. For "
							// <x><Cod>5..." the tag is at 4, and delete(1, 4) leaves " <Cod>5...".
							xml.delete(1,tagCfopIni);
						}
						
						// Every stored row is removed before parsing, outside any transaction, so
						// afterwards the table holds only the rows this loop inserts.
						db.execSQL("Delete from fpagto");
						// Position 0 always holds the space, so the length never reaches 0. The
						// loop ends at a break, when no further <Cod> and </Cod> pair is found.
						while(xml.length() > 0){
							if(xml.length() == 0){
								break;
							}
							
							//Pegando COD_FPAGTO
						
							tagCfopIni = xml.indexOf(tagCab) ;
							tagCfopFim = xml.indexOf("</Cod>") ;
							
							// For " <Cod>12</Cod><Desc>..." the tag is at 1 and the closing tag at
							// 8. substring(6, 8) gives "12", since "<Cod>" has 5 characters, and
							// delete(1, 14) removes both tags, since "</Cod>" has 6.
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									//pegando o Código da forma de Pagamento
									CODFPAGTO = xml.substring(tagCfopIni + 5, tagCfopFim);
									// deletando do buffer COD_FPAGTO
									
									xml.delete(tagCfopIni,  tagCfopFim+6);
								}else{
									break;
								}
							}else{
								break;
							}
							
							// Busca restrita ao registro atual
							int proxCod = xml.indexOf(tagCab);
							String resto = "";
							// When another <Cod> follows, everything from it onwards goes into
							// resto and the buffer is cut there. That way the field searches below
							// see only the current record; with no later <Cod>, the buffer already
							// holds just the last record.
							if(proxCod > 0){
								resto = xml.substring(proxCod);
								xml.setLength(proxCod);
							}
							// Resetting here stops a record that lacks a tag from taking the
							// previous record's value. A missing tag gives an empty description or
							// 0.
							DESCRICAO = "";
							JUROS = 0; DESCONTO = 0;
							P1 = 0; P2 = 0; P3 = 0; P4 = 0; P5 = 0; P6 = 0;
							P7 = 0; P8 = 0; P9 = 0; P10 = 0; P11 = 0; P12 = 0;
							VL_MINIMO_PEDIDO = 0;
							
							//Pegando DESCRICAO
							tagCfopIni = xml.indexOf("<Desc>") ;
							tagCfopFim = xml.indexOf("</Desc>") ;
							// Every field follows this pattern: read the text between the tags,
							// then delete both tags so a later search cannot match them. Here the
							// offsets are 6 for "<Desc>" and 7 for "</Desc>".
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									//pegando a descricao da forma de Pagamento
									DESCRICAO = xml.substring(tagCfopIni + 6, tagCfopFim);
									// deletando do buffer DESCRICAO
									xml.delete(tagCfopIni,  tagCfopFim + 7);
								}
							}
							
							//Pegando JUROS
							tagCfopIni = xml.indexOf("<Juros>") ;
							tagCfopFim = xml.indexOf("</Juros>") ;
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									
									
									//pegando o juros 
									String strNovoJuros = xml.substring( tagCfopIni + 7, tagCfopFim).replaceAll(",", ".");
									// The tags are 7 and 8 characters long. A decimal comma
									// becomes a point, so "1,5" parses as 1.5; text that still
									// fails to parse stores 0.
									try{
										JUROS = Float.valueOf(strNovoJuros);
									}catch (Exception e) {
										JUROS = 0;
									}
									// deletando do buffer JUROS
									xml.delete(tagCfopIni,  tagCfopFim + 8);
								}
							}
							
							//Pegando DESCONTO
							tagCfopIni = xml.indexOf("<Desconto>");
							tagCfopFim = xml.indexOf("</Desconto>") ;
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									//pegando o Desconto 
									String strDesconto = xml.substring( tagCfopIni + 10, tagCfopFim);
									// The offsets 10 and 11 are the lengths of "<Desconto>" and
									// "</Desconto>". As for the interest, a comma is read as the
									// decimal separator.
									strDesconto = strDesconto.replace(",", ".");
									try {
										DESCONTO = Float.valueOf(strDesconto).floatValue();	
									} catch (Exception e) {
										DESCONTO = 0;
									}
									
									// deletando do buffer DESCONTO
									xml.delete(tagCfopIni,  tagCfopFim + 11);
								}
							}
							
							//Pegando P1
							tagCfopIni = xml.indexOf("<P1>");
							tagCfopFim = xml.indexOf("</P1>");
							
							// P1 to P9 use offset 4 for the opening tag and 5 for the closing one.
							// A value that is not a whole number, such as "2.0", makes parseInt
							// throw and is stored as 0.
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									
									try{
										
										Log.d("P1",xml.substring( tagCfopIni + 4, tagCfopFim ));
										P1 = 0;
										
										P1 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									}catch (Exception e) {
										P1 = 0;
									}
									
									//Deletado do buffer p1
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}
							//P2
							tagCfopIni = xml.indexOf("<P2>");
							tagCfopFim = xml.indexOf("</P2>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										
										P2 = Integer.parseInt(xml.substring(tagCfopIni + 4, tagCfopFim));
										Log.d("P2",xml.substring( tagCfopIni + 4, tagCfopFim ));
									} catch (Exception e) {
										P2 =0;
									}
								
									
									//Deletando p2
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}

							//Pegando P3
							tagCfopIni = xml.indexOf("<P3>");
							tagCfopFim = xml.indexOf("</P3>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										P3 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										Log.d("P3",xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									} catch (Exception e) {
										P3 =0;
									}
									 
									//Deletando p3
									xml.delete(tagCfopIni,  tagCfopFim + 5);
								
								}
							}

							//Pegando P4
							tagCfopIni = xml.indexOf("<P4>");
							tagCfopFim = xml.indexOf("</P4>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										P4 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										Log.d("P4",xml.substring( tagCfopIni + 4, tagCfopFim ));
									} catch (Exception e) {
										Log.d("ERROP4",e.getMessage());
										P4 =0;
									}
									
									//Deletando p4
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}

							//Pegando P5
							tagCfopIni = xml.indexOf("<P5>");
							tagCfopFim = xml.indexOf("</P5>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										P5 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										Log.d("P5",xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									} catch (Exception e) {
										Log.d("ERROP5",e.getMessage());
										P5 =0;
									}
									
									//Deletando p5
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}

							//Pegando P6
							tagCfopIni = xml.indexOf("<P6>");
							tagCfopFim = xml.indexOf("</P6>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									 
									try {
										P6 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										
										Log.d("P6",xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									} catch (Exception e) {
										P6 =0;
									}
									
									//Deletando P6
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}

							//Pegando P7
							tagCfopIni = xml.indexOf("<P7>");
							tagCfopFim = xml.indexOf("</P7>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									 
									try {
										P7 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										Log.d("P7",xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									} catch (Exception e) {
										P7 =0;
									}
									
									//Deletando P7
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}

							//Pegando P8
							tagCfopIni = xml.indexOf("<P8>");
							tagCfopFim = xml.indexOf("</P8>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										P8 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										Log.d("P8",xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									} catch (Exception e) {
										P8 =0;
									}
									
									//Deletando P8
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}

							//Pegando P9
							tagCfopIni = xml.indexOf("<P9>");
							tagCfopFim = xml.indexOf("</P9>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										P9 = Integer.parseInt(xml.substring( tagCfopIni + 4, tagCfopFim ));
										Log.d("P9",xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									} catch (Exception e) {
										P9 =0;
									}
									
									//Deletando P9
									xml.delete(tagCfopIni,  tagCfopFim + 5);
									
								}
							}

							//Pegando P10
							tagCfopIni = xml.indexOf("<P10>");
							tagCfopFim = xml.indexOf("</P10>");
							// From P10 on the tags are one character longer, so the offsets become
							// 5 and 6.
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										P10 = Integer.parseInt(xml.substring( tagCfopIni + 5, tagCfopFim ));
										Log.d("P10",xml.substring( tagCfopIni + 5, tagCfopFim ));
										
									} catch (Exception e) {
										P10 =0;
									}
									
									//Deletando P10
									xml.delete(tagCfopIni,  tagCfopFim + 6);
									
								}
							}

							//Pegando P11
							tagCfopIni = xml.indexOf("<P11>");
							tagCfopFim = xml.indexOf("</P11>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									
									try {
										P11 = Integer.parseInt(xml.substring( tagCfopIni + 5, tagCfopFim ));
										Log.d("P11",xml.substring( tagCfopIni + 4, tagCfopFim ));
										
									} catch (Exception e) {
										P11 =0;
									}
									
									//Deletando P11
									xml.delete(tagCfopIni,  tagCfopFim + 6);
									
								}
							}

							//Pegando P12
							tagCfopIni = xml.indexOf("<P12>");
							tagCfopFim = xml.indexOf("</P12>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									try {
										P12 = Integer.parseInt(xml.substring( tagCfopIni + 5, tagCfopFim ));
										Log.d("P12",xml.substring( tagCfopIni + 4, tagCfopFim ));
									} catch (Exception e) {
										P12 =0;
									}
									 
									//Deletando P12
									xml.delete(tagCfopIni,  tagCfopFim + 6);
									
								}
							}

							//PEGANDA VL_MINIMO_PEDIDO
							tagCfopIni = xml.indexOf("<VL_MINIMO_PEDIDO>");
							tagCfopFim = xml.indexOf("</VL_MINIMO_PEDIDO>");
							if(tagCfopIni > 0){
								if(tagCfopFim > 0){
									
									VL_MINIMO_PEDIDO = 0;
									try {
										// "<VL_MINIMO_PEDIDO>" is 18 characters and its closing
										// tag 19. A comma is read as the decimal separator, as
										// for the other values.
										VL_MINIMO_PEDIDO = Double.parseDouble(xml.substring( tagCfopIni + 18, tagCfopFim ).replace(",", "."));
										
									} catch (Exception e) {
										VL_MINIMO_PEDIDO =0;
									}
									 
									//Deletando VL_MINIMO_PEDIDO
									xml.delete(tagCfopIni,  tagCfopFim + 19);
									
								}
							}
							
							// Restores the records cut off above, so the next pass finds the
							// following <Cod>. Any text of this record that the searches did not
							// consume stays in front of them and is searched on the next pass.
							xml.append(resto);
							
							//Persistir registro...
							Fpagto itFpagto = new Fpagto(db);
							// CODFPAGTO must hold numeric text; otherwise Integer.valueOf throws
							// NumberFormatException, which nothing in run() catches.
							itFpagto.setCodigo(Integer.valueOf(CODFPAGTO));
							itFpagto.setNome(DESCRICAO);				
							itFpagto.setJuros(JUROS);
							itFpagto.setDesconto(DESCONTO);
							itFpagto.setP1(P1);
							itFpagto.setP2(P2);
							itFpagto.setP3(P3);
							itFpagto.setP4(P4);
							itFpagto.setP5(P5);
							itFpagto.setP6(P6);
							itFpagto.setP7(P7);
							itFpagto.setP8(P8);
							itFpagto.setP9(P9);
							itFpagto.setP10(P10);
							itFpagto.setP11(P11);
							itFpagto.setP12(P12);
							itFpagto.setVl_Minimo_Pedido(VL_MINIMO_PEDIDO);
							
							// Each record is inserted as soon as it is parsed, through the
							// connection opened in onCreate.
							itFpagto.insert();
							
						}
						if(db.isOpen()){
							db.close();
						}
						Util.showNotification(this.getBaseContext(), "Forma de Pagamento Importadas", "Forma de Pagamento Importadas com sucesso");
						stopSelf();
						
					}else{
						// Reached for an empty or whitespace-only reply. The table keeps its rows,
						// because the delete runs only in the branch above.
						db.close();
						Util.showNotification(this.getBaseContext(), "Erro Importacao Fpagto ", "Nenhuma informacao retornada");
						stopSelf();
					}
				}

		
	}

}
