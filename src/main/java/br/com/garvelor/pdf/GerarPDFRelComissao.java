/*
 * Builds a commission report PDF in the root of external storage from a list of commission
 * records, and exposes its path and a FileProvider URI for sharing. The constructor reads the
 * company (the first stored row, or a new empty bean) and the seller name from the database.
 * gerarPDF writes one block per commission with its items, then a grand total. Meanwhile an inner
 * page-event class calls GerarCabecalho at the start of each page to repeat the title and company
 * header. The tabela, celula and paragrafo fields are scratch state reused by both paths, and
 * getUri stays null until gerarPDF succeeds unless setUri is used.
 */
package br.com.garvelor.pdf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.ComissaoBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.ItensComissaoBean;
import br.com.garvelor.bean.LiberaDispositivo;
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

public class GerarPDFRelComissao {

    /**
     * Relative name written under the external storage root; the constructor prefixes it with a
     * slash to build both the File and pathPDF.
     */
    private final String FILE_NAME = "comissao.pdf";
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
     * Day/month/year pattern shared by the per-page period and every order date; SimpleDateFormat
     * keeps internal state, so one instance should not be used from several threads at once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Context contexto;
    private Uri uri;

    private SQLiteDatabase dbSQLite;
    private List<ComissaoBean> comissoesList;
    private String nomeVendedor;
    private EmpresaBean empresa;
    private EmpresaDAO empresaDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private LiberaDispositivo liberaDispositivo;

    /**
     * Needs a database the DAOs can read, because getLiberacao() is dereferenced directly for the
     * seller name; datai and dataf are only formatted later, in the page header.
     */
    public GerarPDFRelComissao (List<ComissaoBean> comissoesList,
                                Date datai, Date dataf,
                                Context contexto, SQLiteDatabase dbSQLite){

        fontePadrao = FontFactory.getFont("Times-Roman",10);

        this.comissoesList = comissoesList;
        this.dbSQLite = dbSQLite;


        this.datai = datai;
        this.dataf = dataf;
        this.contexto = contexto;

        // pathPDF is fixed here from the storage root and does not depend on whether gerarPDF
        // later succeeds.
        diretorio = Environment.getExternalStorageDirectory().getAbsolutePath();
        arquivo = "/"+FILE_NAME;
        pathPDF = diretorio+arquivo;


        empresaDAO = new EmpresaDAO(contexto,dbSQLite);

        liberaDispositivoDAO = new LiberaDispositivoDAO(contexto,dbSQLite);
        nomeVendedor = liberaDispositivoDAO.getLiberacao().getNomeVendedor();

        // Empresa -----------
        List<EmpresaBean> empresas = empresaDAO.getAll();
        // Only the first company row is used; with no rows a new EmpresaBean is kept so the header
        // code always has an object to test with getId().
        if (empresas.size() > 0){
            empresa = empresas.get(0);
        }else{
            empresa = new EmpresaBean();
        }



    }

    /**
     * Returns true only when the whole document was written and closed and a content URI was
     * obtained; on false, getError holds the exception message. Each call overwrites comissao.pdf.
     */
    public boolean gerarPDF(){
        boolean status = false;

        Document document = new Document();
        FileOutputStream arquivoSaida = null;
        boolean escrito = false;

        // Running float sum of each commission's getvComissao, printed once in the final row; with
        // an empty list it stays 0.
        float totComissao = 0;

        try{

            // Same location as pathPDF: the storage root plus "/comissao.pdf".
            arqPDF = new File(Environment.getExternalStorageDirectory(),arquivo);

            Environment.getDataDirectory();

            // The stream is closed on the success path, or in the catch if writing fails.
            arquivoSaida = new FileOutputStream(arqPDF.toString());

            // The writer is bound and the page event registered before open(), so the first page
            // also gets its header.
            pdfWriter = PdfWriter.getInstance(document,arquivoSaida);

            evt = new EventosPagina();

            pdfWriter.setPageEvent(evt);


            // From here any document.add may start a new page, which triggers
            // EventosPagina.onStartPage and reprints the header before the content continues.
            document.open();

            for (ComissaoBean comissao: comissoesList){
                totComissao+=comissao.getvComissao();

                // Cabeçalho -----------------------------------
                tabela = new PdfPTable(4);
                // Four equal full-width columns, 25% each: order number, date, discount and order
                // value.
                tabela.setWidthPercentage(100f);
                tabela.getDefaultCell().setBorder(0);

                celula = new PdfPCell(new Phrase("Pedido: "+String.valueOf(comissao.getIdPedido()),fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Data: "+dateFormat.format(comissao.getDataPedido()),fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Desconto: (R$) "+Util.FormatarValor(comissao.getvDesconto()),fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Valor do Pedido: (R$) "+Util.FormatarValor(comissao.getValorPedido()),fontePadrao));
                celula.setBorder(0);
                celula.setHorizontalAlignment(Element.ALIGN_LEFT);
                tabela.addCell(celula);

                document.add(tabela);
                // Fim Cabeçalho ----------------------------------------

                // LinhaCabecalho ----------------------------------
                tabela = new PdfPTable(4);
                tabela.setWidthPercentage(100f);
                tabela.getDefaultCell().setBorder(0);

                // The client spans three of the four columns (75%), leaving the last quarter for
                // the commission value.
                celula = new PdfPCell(new Phrase("Cliente: "+String.valueOf( comissao.getIdCliente()+ " - "+comissao.getNomeCliente()),fontePadrao));
                celula.setBorder(0);
                celula.setColspan(3);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Comissao: (R$) "+Util.FormatarValor(comissao.getvComissao()),fontePadrao));
                celula.setBorder(0);
                celula.setHorizontalAlignment(Element.ALIGN_LEFT);
                tabela.addCell(celula);


                document.add(tabela);
                // Fim LinhaCabecalho ----------------------------------------

                // Cabeçalho dos itens ----------------------------------
                tabela = new PdfPTable(5);
                tabela.setWidthPercentage(100f);
                tabela.getDefaultCell().setBorder(0);

                tabela = new PdfPTable(5);
                tabela.setWidthPercentage(100f);
                tabela.getDefaultCell().setBorder(0);
                // Relative widths 1000:300:300:300:300 give the product column 1000/2200, about
                // 45%, and each value column about 13.6%. Item rows reuse the same array, so their
                // columns line up under these headings.
                tabela.setWidths(new int[]{1000,300,300,300,300});

                celula = new PdfPCell(new Phrase("Produto ",fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("% Comissão",fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Total do Item",fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Desconto",fontePadrao));
                celula.setBorder(0);

                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Comissão",fontePadrao));
                celula.setBorder(0);
                tabela.addCell(celula);

                document.add(tabela);



                // Each item gets its own table, so page breaks can fall between items; a
                // commission with no items prints only the headings.
                for(ItensComissaoBean item:  comissao.getItens()){
                    // Itens--------------------------------
                    tabela = new PdfPTable(5);
                    tabela.setWidthPercentage(100f);
                    tabela.setWidths(new int[]{1000,300,300,300,300});
                    tabela.getDefaultCell().setBorder(0);

                    celula = new PdfPCell(new Phrase(String.valueOf(item.getCodProd())+" - "+item.getDescProd(),fontePadrao));
                    celula.setBorder(0);
                    tabela.addCell(celula);

                    celula = new PdfPCell(new Phrase(Util.FormatarValor(item.getpComissao()),fontePadrao));
                    celula.setBorder(0);
                    tabela.addCell(celula);

                    celula = new PdfPCell(new Phrase(Util.FormatarValor(item.getVlTotItem()),fontePadrao));
                    celula.setBorder(0);
                    tabela.addCell(celula);

                    celula = new PdfPCell(new Phrase(Util.FormatarValor(item.getvDesconto()),fontePadrao));
                    celula.setBorder(0);
                    tabela.addCell(celula);

                    celula = new PdfPCell(new Phrase(Util.FormatarValor(item.getvComissao()),fontePadrao));
                    celula.setBorder(0);
                    tabela.addCell(celula);


                    document.add(tabela);
                    // One empty cell spanning all five columns adds a small gap after each item
                    // row.
                    tabela = new PdfPTable(5);
                    tabela.setWidthPercentage(100f);
                    tabela.getDefaultCell().setBorder(0);

                    celula = new PdfPCell(new Phrase("",fontePadrao));
                    celula.setColspan(5);
                    celula.setBorder(0);
                    tabela.addCell(celula);
                    // Fim Itens----------------------------------------
                    document.add(tabela);
                }

                // A bottom-bordered single-cell table closes each commission block.
                criarLinhaTracejada(document);
            }


            // The label spans the first four columns and the sum sits in the fifth, under the
            // per-item Comissão column.
            tabela = new PdfPTable(5);
            tabela.setWidths(new int[]{1000,300,300,300,300});
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);
            // The total row uses its own 14pt font, so the shared font keeps its size.
            Font fonteTotal = FontFactory.getFont("Times-Roman",14);

            celula = new PdfPCell(new Phrase("Total de Comissão",fonteTotal));
            celula.setColspan(4);
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase(Util.FormatarValor(totComissao),fonteTotal));
            celula.setBorder(0);
            tabela.addCell(celula);

            document.add(tabela);

            // Closing the document flushes the PDF to the stream before the stream itself is
            // closed; escrito then marks the file as complete.
            document.close();
            arquivoSaida.close();
            escrito = true;

            // The authority is the package name plus ".fileprovider" and must match a provider the
            // app declares. If this throws, the method returns false but keeps the finished file,
            // because escrito is already true.
            uri = FileProvider.getUriForFile(contexto, contexto.getPackageName()+".fileprovider",arqPDF);

            status = true;
        }
        catch(Exception ex){
            status = false;
            error = ex.getMessage();
            // The partial file is closed and deleted only when the stream was opened and writing
            // did not finish; if the stream never opened there is nothing to remove.
            if (!escrito && arquivoSaida != null){
                try{ if (document.isOpen()) document.close(); }catch (Exception e){ }
                try{ arquivoSaida.close(); }catch (Exception e){ }
                arqPDF.delete();
            }

        }
        return status;
    }

    public String getError() {
        return error;
    }


    /**
     * Called from onStartPage on every page, so it may only add content. It prints the underlined
     * blue title and, only when the company id is positive, the company lines, a seller and period
     * row split 50/50, and a rule.
     */
    private void GerarCabecalho(Document document) throws  Exception{

        // Cabeçalho principal ----------------------------------------
        fonte = FontFactory.getFont("Times-Roman",18, Font.UNDERLINE);

        fonte.setColor(BaseColor.BLUE);
        paragrafo = new Paragraph("Relatório de comissão",fonte);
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


            tabela = new PdfPTable(4);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);

            celula = new PdfPCell(new Phrase("Vendedor: " + nomeVendedor,fontePadrao));
            celula.setBorder(0);
            celula.setColspan(2);
            tabela.addCell(celula);

            // Shows the dates passed to the constructor, formatted with the shared pattern.
            celula = new PdfPCell(new Phrase("Período: "+dateFormat.format(datai)+ " à "+dateFormat.format(dataf),fontePadrao));
            celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
            celula.setBorder(0);
            celula.setColspan(2);
            tabela.addCell(celula);

            document.add(tabela);

            criarLinhaTracejada(document);

            // Fim Cabeçalho Dados Empresa ----------------------------------------
        }


    }

    /**
     * Draws a full-width rule from only the bottom border of an empty cell. It replaces the shared
     * tabela field, so callers must add their own table before calling it.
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

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
        }
    }

    public String getPathPDF() {
        return pathPDF;
    }

    /**
     * Null until gerarPDF succeeds, unless set through setUri.
     */
    public Uri getUri(){
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
