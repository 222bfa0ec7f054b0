/*
 * Reads client records from cadastro.xml on external storage with a SAX parser and collects them
 * as Clientes objects. parse creates the file if it is missing and hands it to the parser with
 * this object as handler. startElement starts a new record at each Item tag and copies matching
 * attributes, characters buffers text, and endElement stores finished records and copies
 * child-element text into the current record. contatoTemp and valorAtual are state shared across
 * these callbacks, so one instance handles one parse at a time, and results accumulate in the list
 * that getListaClientes returns.
 */
package br.com.garvelor.xmlmapper;

import android.os.Environment;
import android.util.Log;

import br.com.garvelor.cadastros.Clientes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LerXMLClientes extends DefaultHandler {
	 
	// nos (tags) do seu XML
	private final String NO_CLIENTE = "Item";
	/**
	 * Field names are matched case-insensitively both as attribute names on any element and as
	 * child element names, so a value can come from either form.
	 */
	private final String CODIGO = "codigo";
	private final String NOME = "nome";
	private final String ENDERECO = "endereco";
	private final String ENDPONTREFENTREGA = "end_pont_ref_entrega";
	private final String BAIRRO = "bairro";
	private final String VENDEDOR = "vendedor";
	private final String CEP = "cep";
	private final String FONE = "fone";
	private final String CONTATO = "contato";
	private final String DEVEDOR = "devedor";
	private final String CPF = "cpf";
	private final String CNPJ = "cnpj";
    private final String IE = "ie";
    private final String DESCONTO = "desconto";
    private final String LIMITE = "limite";
    private final String OBSERVACAO = "observacao";
    private final String CODCID = "codcid";
    private final String CIDADE = "cidade";
    private final String UF = "uf";
    private final String FANTASIA = "fantasia";
    private final String ATIVO = "ativo";
    private final String CELULAR = "celular";
    private final String NUMERO = "numero";
    
    // Contato Temporario
    private Clientes contatoTemp;
     
    // Lista que retornamos com o resultado da leitura
    private ArrayList<Clientes> cadClientes;
 
    /**
     * Text gathered between end tags; it is cleared only in endElement, so whitespace before a
     * start tag is also kept and later removed by trim.
     */
    private StringBuffer valorAtual = new StringBuffer(50);
     
    // Inicializamos o atributo da classe na contrução do objeto
    public LerXMLClientes() {
        cadClientes = new ArrayList<Clientes>();
    }
 
    // Retornamos a lista após a leitura dos dados
    public ArrayList<Clientes> getListaClientes() {
        // Returns the list the handler fills, not a copy; records from a later parse on the same
        // instance are appended to it.
        return cadClientes;
    }
     
    // Método onde fazemos a leitura do arquivo
    public void parse() throws ParserConfigurationException, SAXException,
            IOException {
    	String texto = "";
    	 
    	String lstrNomeArq = "cadastro.xml";
    	// The file sits at the root of external storage; its absence is handled below, while other
    	// I/O or XML errors propagate out of parse.
    	File arq = new File(Environment.getExternalStorageDirectory() , lstrNomeArq);

		// When the file is missing it is created holding the bytes of texto, and that file is what
		// gets parsed.
		if (!arq.exists()) {
		arq.delete();
		
        arq.setReadable(false);
        
        byte[] dados = texto.getBytes();
        
        // Written and closed before parsing so the parser opens a complete file.
        FileOutputStream fos = new FileOutputStream(arq);
        fos.write(dados);
        fos.flush();
        fos.close();
		}
		
        // Objetos para fazer a leitura do XML
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Factory defaults leave namespace awareness off, under which localName may be empty; the
        // handlers compare the qualified-name argument, called tag.
        SAXParser parser = spf.newSAXParser();
         
        // Parsing is synchronous: every callback below runs before this call returns.
        parser.parse(arq, this);
     }
 
    // Início do nó <tag>
    @Override
    public void startElement(String uri, String localName, String tag,
            Attributes atributos) {
        // Each Item start begins a fresh record; the previous one is kept only if its end tag
        // already added it to the list.
        if (tag.equalsIgnoreCase(NO_CLIENTE)) {
            contatoTemp = new Clientes();
         }
 
         // Fazemos um loop para ler todos atributos do nó (tag)
         for (int i = 0; i < atributos.getLength(); i++) {
 
        	 
             // Quando encontramos o atributo relativo ao nome do contato,
                                            // capturamos o valor e salvamos no
            // parâmetro da variável
            
             if (atributos.getQName(i).equalsIgnoreCase(CODIGO)){
            	// Attributes of any element, not only Item, write into contatoTemp, so an
            	// attribute with one of these names needs an Item to have started first. Numeric
            	// fields go through Integer.valueOf, which throws NumberFormatException on
            	// non-numeric text and aborts the parse.
            	contatoTemp.setCodigo(Integer.valueOf(atributos.getValue(i)));
             }
             
             else if (atributos.getQName(i).equalsIgnoreCase(NOME)) { 
                contatoTemp.setNome(atributos.getValue(i)); 
            }
            else if (atributos.getQName(i).equalsIgnoreCase(ENDERECO)) {
                contatoTemp.setEndereco(atributos.getValue(i)); 
            }
            else if (atributos.getQName(i).equalsIgnoreCase(ENDPONTREFENTREGA)) { 
            	contatoTemp.setEnd_pont_ref_entrega(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(BAIRRO)) { 
            	contatoTemp.setBairro(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(VENDEDOR)) { 
            	contatoTemp.setVendedor(Integer.valueOf(atributos.getValue(i)));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(CEP)) { 
            	contatoTemp.setCep(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(FONE)) { 
            	contatoTemp.setFone(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(CONTATO)) { 
            	contatoTemp.setContato(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(DEVEDOR)) { 
            	contatoTemp.setDevedor(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(CPF)) { 
            	contatoTemp.setCpf(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(CNPJ)) { 
            	contatoTemp.setCnpj(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(IE)) { 
            	contatoTemp.setIe(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(DESCONTO)) { 
            	// Desconto and limite go through Double.valueOf, so a value like 10.5 is accepted
            	// but a comma decimal such as 10,5 throws.
            	contatoTemp.setDesconto(Double.valueOf(atributos.getValue(i)));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(LIMITE)) { 
            	contatoTemp.setLimite(Double.valueOf(atributos.getValue(i)));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(OBSERVACAO)) { 
            	contatoTemp.setObservacao(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(CODCID)) { 
            	contatoTemp.setCodCid(Integer.valueOf(atributos.getValue(i)));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(CIDADE)) { 
            	contatoTemp.setCidade(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(UF)) { 
            	contatoTemp.setUf(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(FANTASIA)) { 
            	contatoTemp.setFantasia(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(ATIVO)) { 
            	contatoTemp.setAtivo(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(CELULAR)) { 
            	contatoTemp.setCelular(atributos.getValue(i));
            }
            else if (atributos.getQName(i).equalsIgnoreCase(NUMERO)) { 
            	contatoTemp.setNumero(atributos.getValue(i));
            }
            
        	// Logs once per attribute read, not once per client.
        	Log.d("CAD CLIENTE", "cliente cadastrado");
         } 
    }
 
    // Lê o texto dentro do elemento XML
    @Override
    public void characters(char[] ch, int start, int length) {
         // SAX may deliver one element's text in several chunks, so each chunk is appended rather
         // than assigned.
         valorAtual.append(ch, start, length);
    }
 
    // Fim do nó <tag>
    @Override
    public void endElement(String uri, String localName, String tag) {
         // The record is added when its Item closes; none of the field checks below match Item, so
         // for that tag only the buffer is cleared.
         if (tag.equalsIgnoreCase(NO_CLIENTE)) {// Caso o final do nó seja contato adicionamos a pessoa a lista
             cadClientes.add(contatoTemp);
         }

         // A child element's text overrides an attribute of the same name read earlier for that
         // record. For example, after the previous end tag clears the buffer, whitespace and then
         // Ana arrive around the nome element, so the buffer holds a newline, spaces and Ana, and
         // trim reduces that to Ana before setNome.
         if (tag.equalsIgnoreCase(CODIGO)) 
        	 contatoTemp.setCodigo(Integer.valueOf(valorAtual.toString().trim()));
         
         else if (tag.equalsIgnoreCase(NOME)) 
        	 contatoTemp.setNome(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(ENDERECO)) 
         	contatoTemp.setEndereco(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(ENDPONTREFENTREGA)) 
        	contatoTemp.setEnd_pont_ref_entrega(valorAtual.toString().trim());

         else if (tag.equalsIgnoreCase(BAIRRO)) 
        	contatoTemp.setBairro(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(VENDEDOR)) 
         	contatoTemp.setVendedor(Integer.valueOf(valorAtual.toString().trim()));
         
         else if (tag.equalsIgnoreCase(CEP)) 
         	contatoTemp.setCep(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(FONE)) 
         	contatoTemp.setFone(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(CONTATO)) 
         	contatoTemp.setContato(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(DEVEDOR)) 
         	contatoTemp.setDevedor(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(CPF)) 
         	contatoTemp.setCpf(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(CNPJ)) 
         	contatoTemp.setCnpj(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(IE)) 
         	contatoTemp.setIe(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(DESCONTO)) 
         	contatoTemp.setDesconto(Double.valueOf(valorAtual.toString().trim()));
         
         else if (tag.equalsIgnoreCase(LIMITE)) 
         	contatoTemp.setLimite(Double.valueOf(valorAtual.toString().trim()));
         
         else if (tag.equalsIgnoreCase(OBSERVACAO)) 
         	contatoTemp.setObservacao(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(CODCID)) 
         	contatoTemp.setCodCid(Integer.valueOf(valorAtual.toString().trim()));

         else if (tag.equalsIgnoreCase(CIDADE)) 
         	contatoTemp.setCidade(valorAtual.toString().trim());
          
         else if (tag.equalsIgnoreCase(UF)) 
         	contatoTemp.setUf(valorAtual.toString().trim());

         else if (tag.equalsIgnoreCase(FANTASIA)) 
         	contatoTemp.setFantasia(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(ATIVO)) 
         	contatoTemp.setAtivo(valorAtual.toString().trim());
         
         else if (tag.equalsIgnoreCase(CELULAR)) 
         	contatoTemp.setCelular(valorAtual.toString().trim());

         else if (tag.equalsIgnoreCase(NUMERO)) 
         	contatoTemp.setNumero(valorAtual.toString().trim());

         // Clearing after every end tag keeps one element's text from leaking into the next;
         // whitespace between elements still builds up until the next end tag, where it is
         // trimmed.
         valorAtual.delete(0, valorAtual.length());
    }
 
    // Simples para imprimir o resultado no console
    public void imprimeContatos() {
         // Prints one client name per line to standard output, in the order the clients were
         // parsed.
         for (int i = 0; i < cadClientes.size(); i++) {
             System.out.println(cadClientes.get(i).getNome().toString());
         }
    }
}
