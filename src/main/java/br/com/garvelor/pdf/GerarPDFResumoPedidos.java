/*
 * Builds an order-summary PDF in the root of external storage, with one line per order plus a
 * totals line, and exposes its path and a FileProvider URI. All data comes in through the
 * constructor: the orders, the period dates, the company and the seller name. GerarPDF writes the
 * rows, and an inner page event runs GerarCabecalho at the start of each page to repeat the title,
 * company block and column headings. The tabela, celula and paragrafo fields are scratch state
 * shared by both paths.
 */
package br.com.garvelor.pdf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.util.Util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GerarPDFResumoPedidos {
    /**
     * Relative file name placed directly under the external storage root.
     */
    private final String FILE_NAME = "ResumoPedidos.pdf";
    private PdfWriter pdfWriter;
    private PdfPCell celula;
    private Font fonte;
    private Font fontePadrao;
    private Paragraph paragrafo;
    private PdfPTable tabela;
    private EventosPagina evt;
    private File arqPDF;
    private String diretorio;
    private String arquivo;
    private String pathPDF;
    private String error;
    private Date datai,dataf;
    /**
     * Shared by the order dates and the header period.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Context contexto;
    private Uri uri;
    private SQLiteDatabase dbSQLite;
    private List<DadosUltimoPedido> listaUltimosPedido;
    private String nomeVendedor;
    private EmpresaBean empresa;
    private EmpresaDAO empresaDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private LiberaDispositivo liberaDispositivo;

    /**
     * Stores its arguments without checks; empresa is read in every page header, while datai and
     * dataf are used only when the company id is positive.
     */
    public GerarPDFResumoPedidos (Context contexto,
                                  List<DadosUltimoPedido> listaUltimosPedido,
                                  Date datai, Date dataf,
                                  EmpresaBean empresa, String nomeVendedor) {


        this.listaUltimosPedido = listaUltimosPedido;

        this.empresa = empresa;
        this.nomeVendedor = nomeVendedor;

        this.datai = datai;
        this.dataf = dataf;
        this.contexto = contexto;

        fontePadrao = FontFactory.getFont("Times-Roman",10);


        diretorio = Environment.getExternalStorageDirectory().getAbsolutePath();
        arquivo = FILE_NAME;
        // pathPDF is fixed at construction and names the same file GerarPDF writes.
        pathPDF = diretorio+"/"+arquivo;
    }

    /**
     * Returns true only after the file is written and closed and a content URI is obtained; on
     * false, getError has the exception message. Each call overwrites ResumoPedidos.pdf.
     */
    public boolean GerarPDF(){
        boolean status = false;


        Document document = new Document();
        FileOutputStream arquivoSaida = null;

        try{

            arqPDF = new File(Environment.getExternalStorageDirectory(),arquivo);

            arquivoSaida = new FileOutputStream(arqPDF.toString());

            pdfWriter = PdfWriter.getInstance(document,arquivoSaida);

            evt = new EventosPagina();

            // Registered before open() so the first page also gets the header.
            pdfWriter.setPageEvent(evt);


            document.open();


            // Linhas dos pedidos ----------------------------------
            float totPedidos = 0;
            int qtdPecas = 0;
            for(DadosUltimoPedido pedido: listaUltimosPedido){
                // Eight equal columns, 12.5% each: order, client spanning four (50%), date, value
                // and pieces. The headings in GerarCabecalho use the same 1+4+1+1+1 split, so they
                // line up.
                tabela = new PdfPTable(8);
                tabela.setWidthPercentage(100f);
                tabela.getDefaultCell().setBorder(0);



                // Body
                //Pedido
                celula = new PdfPCell(new Phrase(String.valueOf(pedido.getId_pedido()),fontePadrao ));
                celula.setBorder(0);
                tabela.addCell(celula);

                // Nome do Cliente
                celula = new PdfPCell(new Phrase(pedido.getNomeCliente(),fontePadrao ));
                celula.setColspan(4);
                celula.setBorder(0);
                tabela.addCell(celula);

                // Data
                celula = new PdfPCell(new Phrase(dateFormat.format(pedido.getDataPedido()),fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                // Valor
                celula = new PdfPCell(new Phrase("(R$) "+Util.FormatarValor(pedido.getValorpedido()),fontePadrao ));
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                celula.setBorder(0);
                tabela.addCell(celula);

                // Total Peças
                celula = new PdfPCell(new Phrase(String.valueOf(pedido.getTotPecas()), fontePadrao));
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                celula.setBorder(0);
                tabela.addCell(celula);

                // Totals are summed from the same values printed on the row.
                totPedidos+= pedido.getValorpedido();
                qtdPecas+= pedido.getTotPecas();

                document.add(tabela);

            }


            criarLinhaTracejada(document);

            tabela = new PdfPTable(8);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);
            // The totals row uses its own bold font, so the shared font stays normal, including
            // for the header of a page that the totals row starts.
            Font fonteTotais = FontFactory.getFont("Times-Roman",10,Font.BOLD);

            celula = new PdfPCell(new Phrase("Totais",fonteTotais));
            // The label spans six columns, so the value and piece totals fall under the Valor
            // Pedido and Total Peças columns: 6+1+1 = 8.
            celula.setColspan(6);
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("(R$) "+Util.FormatarValor(totPedidos),fonteTotais));
            celula.setBorder(0);
            celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase(String.valueOf(qtdPecas),fonteTotais));
            celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
            celula.setBorder(0);
            tabela.addCell(celula);
            document.add(tabela);

            // The document is closed before the stream so the PDF is finished. If anything before
            // this point throws, both are closed in the catch block.
            document.close();
            arquivoSaida.close();

            // The authority is the package name plus ".fileprovider" and must match the app's
            // declared provider; if this throws, the file is already complete but the method
            // returns false.
            uri = FileProvider.getUriForFile(contexto, contexto.getPackageName()+".fileprovider",arqPDF);

            status = true;
        }
        catch(Exception ex){
            status = false;
            error = ex.getMessage();
            // Cleanup errors are ignored so that error keeps the original exception's message.
            try { if (document.isOpen()) document.close(); } catch (Exception e) { }
            try { if (arquivoSaida != null) arquivoSaida.close(); } catch (Exception e) { }

        }
        return status;
    }

    public String getError() {
        return error;
    }

    /**
     * Full-width rule from the bottom border of an empty cell; it overwrites the shared tabela
     * field.
     */
    private void criarLinhaTracejada(Document document) throws Exception{
        tabela = new PdfPTable(1);
        tabela.setWidthPercentage(100f);

        PdfPCell cell = new PdfPCell(new Paragraph(""));
        cell.setBorder(Rectangle.BOTTOM);
        tabela.addCell(cell);
        document.add(tabela);
    }

    private class EventosPagina extends PdfPageEventHelper{
        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            super.onStartPage(writer, document);
            try{

                // Cabeçalho do relátório --------------------------------------------
                GerarCabecalho(document);
                // Fim Cabeçalho do relátório -------------------------------------------


            }catch (Exception e){
                // falhas no cabeçalho são ignoradas
            }


        }
    }

    /**
     * Runs at each page start. The title always prints, but the company lines, the seller and
     * period row, the column headings and the rule all sit inside the id check, so with a
     * non-positive company id the pages show only the title.
     */
    private void GerarCabecalho(Document document) throws  Exception{

        // Cabeçalho principal ----------------------------------------
        fonte = FontFactory.getFont("Times-Roman",18, Font.UNDERLINE);

        fonte.setColor(BaseColor.BLUE);
        paragrafo = new Paragraph("Resumo de Pedidos",fonte);
        paragrafo.setSpacingAfter(10);

        fonte = FontFactory.getFont("Times-Roman",12);
        fonte.setStyle(Font.NORMAL);
        paragrafo.setAlignment(Element.ALIGN_CENTER);
        document.add(paragrafo);

        // Cabeçalho Dados Empresa ----------------------------------------
        if (empresa.getId() > 0){

            paragrafo = new Paragraph(empresa.getRazao(),fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            paragrafo.setSpacingAfter(5);
            document.add(paragrafo);

            paragrafo = new Paragraph(empresa.getEndereco() + ", " + empresa.getBairro() + " " + empresa.getNumero(),fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            document.add(paragrafo);

            paragrafo = new Paragraph(empresa.getCidade() + " - " + empresa.getUf(),fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            document.add(paragrafo);


            // One eight-column table holds two rows: seller and period at four columns each, then
            // the column headings matching the order rows.
            tabela = new PdfPTable(8);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);

            celula = new PdfPCell(new Phrase("Vendedor: " + nomeVendedor,fontePadrao));
            celula.setColspan(4);
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Período: "+dateFormat.format(datai)+ " à "+dateFormat.format(dataf),fontePadrao));
            celula.setColspan(4);
            celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
            celula.setBorder(0);
            tabela.addCell(celula);
            // Fim Cabeçalho Dados Empresa ----------------------------------------

            // Bloco Cabeçalho ---- --------------------------------
            celula = new PdfPCell(new Phrase("Pedido",fontePadrao));
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Cliente",fontePadrao));
            celula.setColspan(4);
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Data",fontePadrao));
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Valor Pedido",fontePadrao));
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Total Peças",fontePadrao));
            celula.setBorder(0);
            celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
            tabela.addCell(celula);

            document.add(tabela);
            criarLinhaTracejada(document);
        }

        // Fim Bloco Cabeçalho ----------------------------------------


    }


    public String getPathPDF() {
        return pathPDF;
    }

    /**
     * Null until GerarPDF succeeds.
     */
    public Uri getUri(){
        return uri;
    }
}
