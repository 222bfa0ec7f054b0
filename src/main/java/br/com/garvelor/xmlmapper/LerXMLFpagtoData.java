package br.com.garvelor.xmlmapper;

import android.app.Service;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import br.com.garvelor.cadastros.Fpagto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for payment methods that inserts each Fpagto into db while reading.
 */
public class LerXMLFpagtoData extends DefaultHandler {
	 
	// Nos (tags) do seu XML
	public String NO_FPAGTO = "Item";
	public String CODIGO = "cod";
	public String DESCRICAO = "descricao";

	public Fpagto contatoTemp;
	// Lista que retornamos com o resultado da leitura
	private ArrayList<Fpagto> cadFpagto;
 
	public StringBuffer valorAtual = new StringBuffer(50);
	
	 
	private Service service;
	private HandlerBase contexto;
	private SQLiteDatabase db;
	
	/**
	 * contexto is kept as given; the parser is handed this object, so the SAX callbacks run here.
	 */
	public LerXMLFpagtoData(HandlerBase contexto,Service service,SQLiteDatabase db) {
		cadFpagto = new ArrayList<Fpagto>();

		this.contexto = contexto;
		this.service = service;
		this.db = db;
	}
 
    // Retornamos a lista após a leitura dos dados
    public ArrayList<Fpagto> getListaFpagto() {
        return cadFpagto;
    }
     
    // Método onde fazemos a leitura do arquivo
    public void parse() throws ParserConfigurationException, SAXException,
            IOException {
    	String texto = "";
    	 
    	String lstrNomeArq = "fpagto.xml";
    	File arq = new File(Environment.getExternalStorageDirectory() , lstrNomeArq);

        byte[] dados = texto.getBytes();
        
        FileOutputStream fos;
		try {
			
		fos = new FileOutputStream(arq, true);
        fos.write(dados);
        fos.flush();
        fos.close();
        
        // Objetos para fazer a leitura do XML
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser parser = spf.newSAXParser();
         
        parser.parse(arq, this);
		} catch (FileNotFoundException e) {
			// File errors are only logged, and the caller sees no exception for them.
			// ParserConfigurationException and SAXException still propagate.
			Log.d("Erro","Arquivo nao encontrado");
		} catch (IOException e) {
			Log.d("Erro","I/O");
		}
    	
     }
 
    // Início do nó <tag>
    @Override
    public void startElement(String uri, String localName, String tag,
            Attributes atributos) {
        if (tag.equalsIgnoreCase(NO_FPAGTO)) { // Caso seja o início do nó inicializamos a variável
        	// A new Fpagto bound to db is created at the start of each Item.
        	contatoTemp = new Fpagto(db);
         }
 
         // Fazemos um loop para ler todos atributos do nó (tag)
         for (int i = 0; i < atributos.getLength(); i++) {
             // Quando encontramos o atributo relativo ao nome do contato,
            // capturamos o valor e salvamos no parâmetro da variável
             
             if (atributos.getQName(i).equalsIgnoreCase(CODIGO)){
             	contatoTemp.setCodigo(Integer.valueOf(atributos.getValue(i)));
              }
              
              else if (atributos.getQName(i).equalsIgnoreCase(DESCRICAO)) { 
                 contatoTemp.setNome(atributos.getValue(i)); 
             }
         } 
        
    }
 
    // Lê o texto dentro do elemento XML
    @Override
    public void characters(char[] ch, int start, int length) {
    	 
         Log.d("CARACETER", "Passou");
        
         
         valorAtual.append(ch, start, length);
    }
 
    // Fim do nó <tag>
    @Override
    public void endElement(String uri, String localName, String tag) {
         if (tag.equalsIgnoreCase(NO_FPAGTO)) { // Caso o final do nó seja contato adicionamos a pessoa a lista
             contatoTemp.insert();
             cadFpagto.add(contatoTemp);
         }
         
         // The code comes from the "cod" tag. Integer.valueOf throws on blank or non-numeric text.
         if (tag.equalsIgnoreCase(CODIGO)) 
         	contatoTemp.setCodigo(Integer.valueOf(valorAtual.toString().trim()));
          
          else if (tag.equalsIgnoreCase(DESCRICAO)) 
         	contatoTemp.setNome(valorAtual.toString().trim());
           
        // Cleared after every end tag so the text of one tag does not carry into the next.
        valorAtual.delete(0, valorAtual.length());
    }
 
    // Simples para imprimir o resultado no console
    public void imprimeContatos() {
         for (int i = 0; i < cadFpagto.size(); i++) {
             System.out.println(cadFpagto.get(i).getDescricao().toString());
         }
    }
}
