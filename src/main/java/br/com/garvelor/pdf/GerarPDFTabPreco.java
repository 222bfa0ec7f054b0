/*
 * Builds a price-list PDF from a list of products, one borderless four-column row per product
 * (image, description, sales unit, price), each followed by a ruled separator. The constructor
 * reads the seller name, the zero-price setting and the first company record through the DAOs, and
 * GerarPDF then streams the document to external storage. A page event calls GerarCabecalho at the
 * start of every page, so the title, company block and column headings repeat on each page.
 * GerarPDF returns a boolean; afterwards getError, getPathPDF and getUri expose the outcome, and
 * the Uri is set only when the whole run succeeds.
 */
package br.com.garvelor.pdf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.util.Util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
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

public class GerarPDFTabPreco {
    private List<ProdutoBeanAux> produtos;
    private Context contexto;
    private File arqPDF;
    private PdfWriter pdfWriter;
    private EventosPagina evt;
    private Paragraph paragrafo;
    private Font fonte;
    /**
     * Scratch table and cell shared by GerarPDF, GerarCabecalho and criarLinhaTracejada. The
     * header and separator code overwrite them, so a value held here must be passed to
     * document.add before another of those methods runs.
     */
    private PdfPTable tabela;
    private PdfPCell celula;
    private final String FILE_NAME ="tab_preco.pdf";
    private Uri uri;
    private String error;
    private String pathPDF;
    private String diretorio;
    private Font fontePadrao;
    private String arquivo;
    private ImageBase64DAO imageProdutoDAO;
    private EmpresaDAO empresaDAO;
    private ConfigGeralDAO configGeralDAO;
    private EmpresaBean empresa;
    private SQLiteDatabase dbSQLite;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private LiberaDispositivo liberaDispositivo;
    private String nomeVendedor;
    private Date datai,dataf;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private String nomeTabela;
    private String observacao;
    /**
     * Cached from the general configuration at construction, so changing the setting after this
     * object is built does not affect GerarPDF.
     */
    private boolean bloqVendaPrecoZerado;
    /**
     * Gathers everything the header needs up front, so GerarPDF itself queries the database only
     * for product images. A released-device record must exist, because its seller name is read
     * directly from the result.
     */
    public GerarPDFTabPreco(Context contexto, SQLiteDatabase dbSQLite, List<ProdutoBeanAux> produtos, String nomeTabela, String observacao){

        this.contexto = contexto;
        this.produtos = produtos;
        diretorio = Environment.getExternalStorageDirectory().getAbsolutePath();
        arquivo = "/Download/" + FILE_NAME;
        // This initial path points at Download/tab_preco.pdf. GerarPDF replaces it with the path
        // it actually writes, so getPathPDF matches the output only after GerarPDF has been
        // called.
        pathPDF = diretorio + arquivo;
        imageProdutoDAO = new ImageBase64DAO(contexto,dbSQLite);
        empresaDAO = new EmpresaDAO(contexto,dbSQLite);
        configGeralDAO = new ConfigGeralDAO(contexto,dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(contexto,dbSQLite);
        liberaDispositivo = liberaDispositivoDAO.getLiberacao();
        nomeVendedor = liberaDispositivo.getNomeVendedor();
        fontePadrao = FontFactory.getFont("Times",10);
        this.nomeTabela = nomeTabela;
        this.observacao = observacao;
        bloqVendaPrecoZerado = configGeralDAO.getGeralBean().isBloqVendaPrecoZerado();
        // With no company rows an empty bean is used, and the header's id check then decides
        // whether the company block is printed.
        List<EmpresaBean> empresas = empresaDAO.getAll();
        if(!empresas.isEmpty())
            empresa = empresas.get(0);
        else
            empresa = new EmpresaBean();
    }

    /**
     * Writes TabelaPreco.pdf at the root of external storage, replacing any earlier file of that
     * name. Returns true only after the document and stream are closed and a content Uri is built.
     * Any exception lands in the catch, which stores the message in error and returns false. This
     * includes the one FileProvider throws when the ".fileprovider" authority does not cover the
     * file.
     */
    public boolean GerarPDF() {

        Document document = new Document();
        FileOutputStream output = null;

        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String fileName = "TabelaPreco.pdf";
            arqPDF = new File(path+"/"+fileName);
            pathPDF = (path+"/" + fileName);

            output = new FileOutputStream(arqPDF.toString());

            pdfWriter = PdfWriter.getInstance(document, output);

            evt = new EventosPagina();
            // Registered before document.open, so the event is already in place when the first
            // page starts.
            pdfWriter.setPageEvent(evt);

            document.open();

            // Relative column weights out of a total of 1090: the image gets 90 (about 8%), the
            // description 600 (about 55%), and the unit and price 200 each (about 18%), stretched
            // across the full width set below.
            float [] colsWidth = {90f, 600f, 200f, 200f};
            for (ProdutoBeanAux produto : produtos) {
                // Se o sistema bloqueia a venda de produto com preço zerado, não imprimir o produto
                if(bloqVendaPrecoZerado && produto.getPrecoV() <= 0)
                    continue;

                // One image lookup per printed product; skipped products cost no query because the
                // continue comes first.
                String imgString = imageProdutoDAO.getFirstImage(produto.getIdProduto());

                // A fresh table per product, so each product is added to the document as soon as
                // its row is built.
                tabela = new PdfPTable(colsWidth);
                tabela.setWidthPercentage(100);
                tabela.getDefaultCell().setBorder(0);

                // A stored image is converted to a file and scaled to 40 by 60 points. Unlike the
                // placeholder branch, this path has no local catch, so a failure here ends the
                // whole PDF through the outer handler.
                if(imgString != null && !"".equals(imgString)){
                    String caminhoImg = Util.Base64toFile(imgString);
                    Image image1 = Image.getInstance(caminhoImg);
                    image1.scaleAbsolute(40, 60);

                    celula = new PdfPCell();
                    celula.setBorder(0);
                    celula.addElement(image1);
                    celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tabela.addCell(celula);

                }else {

                    // Without a stored image, a no-photo.png at the storage root is used if it
                    // exists.
                    String caminhoImg = Environment.getExternalStorageDirectory().getAbsolutePath()+"/no-photo.png";
                    File file = new File(caminhoImg);
                    if (file.exists()){
                        Image image1 = null;
                        try {
                            image1 = Image.getInstance(caminhoImg);
                            image1.scaleAbsolute(40,60);
                            celula = new PdfPCell(new Phrase("", fontePadrao));
                            celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            celula.setBorder(0);
                            celula.addElement(image1);
                            tabela.addCell(celula);
                        } catch (Exception e) {
                            celula = new PdfPCell(new Phrase("", fontePadrao));
                            celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            celula.setBorder(0);
                            tabela.addCell(celula);
                        }
                    }else {
                        celula = new PdfPCell(new Phrase("", fontePadrao));
                        celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        celula.setBorder(0);
                        tabela.addCell(celula);
                    }
                }

                celula = new PdfPCell(new Phrase(produto.getDescricao(), fontePadrao));
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase(produto.getUnidV(), fontePadrao));
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                celula.setBorder(0);
                tabela.addCell(celula);

                // Right-aligned to line up under the right-aligned "Preço de Venda" heading; the
                // number's formatting is left to Util.FormatarValor.
                celula = new PdfPCell(new Phrase(Util.FormatarValor(produto.getPrecoV()), fontePadrao));
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                celula.setBorder(0);
                tabela.addCell(celula);

                document.add(tabela);

                // A rule under every product separates the rows visually.
                criarLinhaTracejada(document);
            }

            // document.close writes the remainder of the PDF into output, so it comes before
            // output.close.
            document.close();
            output.close();

            uri = FileProvider.getUriForFile(contexto, contexto.getPackageName() + ".fileprovider", arqPDF);
            return true;
        }catch (Exception ex){
            // Log.e throws on a null message, so the message is passed through String.valueOf.
            Log.e("_PDF_TAB_PRECO", String.valueOf(ex.getMessage()));
            this.error = ex.getMessage();
            try {
                // Each close sits in its own try, so a failure closing the document does not stop
                // the stream from being closed.
                if (document.isOpen())
                    document.close();
            } catch (Exception e) {}
            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {}
        }

        return false;
    }

    /**
     * Draws the header when each page starts. Any exception from GerarCabecalho is discarded, so a
     * header problem does not abort the page being started.
     */
    private class EventosPagina extends PdfPageEventHelper {
        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            super.onStartPage(writer, document);

            try {
                GerarCabecalho(document,document.getPageNumber());
            } catch (Exception ex){}
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
        }
    }

    /**
     * Adds the title on every page. The company block, the seller and table line, the optional
     * note and the column headings appear only when the company id is above zero. The heading
     * table uses the same 90/600/200/200 weights as the product rows, and "Produto" spans two
     * columns so it sits over both the image and the description.
     */
    private void GerarCabecalho(Document document, int pageNumber) throws Exception{

        fonte = FontFactory.getFont("Times-Roman", 18, Font.UNDERLINE);
        fonte.setColor(BaseColor.BLUE);
        paragrafo = new Paragraph("Tabela de preço",fonte);
        paragrafo.setSpacingAfter(10);
        fonte = FontFactory.getFont("Times",10);
        fonte.setStyle(Font.NORMAL);
        paragrafo.setAlignment(Element.ALIGN_CENTER);

        document.add(paragrafo);

        if(empresa.getId() > 0){
            paragrafo = new Paragraph(empresa.getRazao(), fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            paragrafo.setSpacingAfter(5);
            document.add(paragrafo);
            paragrafo = new Paragraph(empresa.getEndereco() + ", " + empresa.getBairro() + " " + empresa.getNumero(), fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            document.add(paragrafo);
            paragrafo = new Paragraph(empresa.getCidade() + " - " + empresa.getUf(),fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            document.add(paragrafo);

            criarLinhaTracejada(document);

            tabela = new PdfPTable(4);
            tabela.setWidthPercentage(100);
            tabela.getDefaultCell().setBorder(0);
            celula = new PdfPCell(new Phrase("Vendedor: "+nomeVendedor, fontePadrao));
            celula.setBorder(0);
            celula.setColspan(2);
            tabela.addCell(celula);
            celula = new PdfPCell(new Phrase("Tabela: "+nomeTabela, fontePadrao));
            celula.setBorder(0);
            celula.setColspan(2);
            tabela.addCell(celula);
            document.add(tabela);

            // The note row appears only for non-null, non-empty text, set in an 8-point blue font.
            if(observacao!=null && !"".equals(observacao)){
                tabela = new PdfPTable(1);
                tabela.setWidthPercentage(100);
                tabela.getDefaultCell().setBorder(0);
                fonte = FontFactory.getFont("Times-Roman", 8);
                fonte.setColor(BaseColor.BLUE);
                celula = new PdfPCell(new Phrase(observacao, fonte));
                celula.setBorder(0);
                tabela.addCell(celula);
                document.add(tabela);
            }

            tabela = new PdfPTable(new float[]{90,600,200,200});
            tabela.setWidthPercentage(100);
            tabela.getDefaultCell().setBorder(0);

            celula = new PdfPCell(new Phrase("Produto", fontePadrao));
            celula.setColspan(2);
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Unid. de Venda", fontePadrao));
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Preço de Venda", fontePadrao));
            celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
            celula.setBorder(0);
            tabela.addCell(celula);

            document.add(tabela);

            // Only page 1 gets a rule under the headings; on later pages the first product follows
            // the headings directly.
            if(pageNumber == 1)
                criarLinhaTracejada(document);
        }
    }

    /**
     * Adds a full-width, one-cell table with only a bottom border, which renders as a plain
     * horizontal rule between blocks.
     */
    private void criarLinhaTracejada(Document documento) throws Exception{

        tabela = new PdfPTable(1);
        tabela.setWidthPercentage(100);

        PdfPCell cell = new PdfPCell(new Paragraph(""));
        cell.setBorder(Rectangle.BOTTOM);

        tabela.addCell(cell);

        documento.add(tabela);
    }

    public Uri getUri() {
        return uri;
    }

    public String getError() {
        return error;
    }

    public String getPathPDF() {
        return pathPDF;
    }
}
