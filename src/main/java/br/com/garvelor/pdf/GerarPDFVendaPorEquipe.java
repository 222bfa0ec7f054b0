/*
 * Builds a team sales report PDF. For each entry in the list it prints the salesperson's name, the
 * regular and premium sales targets, the amount sold and how much is still missing for each
 * target, followed by a rule. The report ends with a bold row holding the team total. The
 * constructor loads the seller name and the first company record, and GerarPDF writes
 * venda_por_equipe.pdf at the root of external storage. A page event calls GerarCabecalho at each
 * page start, and getUri returns a content Uri only after a successful run.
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
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.VendaEquipeBean;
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

public class GerarPDFVendaPorEquipe {
    private EventosPagina evt;
    private PdfWriter pdfWriter;
    private List<VendaEquipeBean> vendaEquipeList;
    private Font fonte;
    private  PdfPTable tabela;
    private PdfPCell celula;
    private String error;
    private Paragraph paragrafo;
    private File arqPDF;
    private Context contexto;
    private SQLiteDatabase dbSQLite;
    /**
     * Running sum of getValorVendido, reset to zero at the start of each GerarPDF call so repeated
     * calls do not accumulate.
     */
    private float totVendido;
    private Font fontePadrao;
    private EmpresaDAO empresaDAO;
    private EmpresaBean empresa;
    private Equipe equipe;
    /**
     * Held as fields, so the catch block in GerarPDF can still reach the stream to close it.
     */
    private Document document;
    private String pathPDF;
    private final String FILE_NAME = "venda_por_equipe.pdf";
    private String diretorio;
    private String arquivo;
    private FileOutputStream output;
    private Uri uri;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private String nomeVendedor;
    private Date datai,dataf;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * datai and dataf must be non-null whenever the company block is printed, because the header
     * formats both. A released-device record must also exist, because its seller name is read
     * directly.
     */
    public GerarPDFVendaPorEquipe(List<VendaEquipeBean> vendaEquipeList, Equipe equipe, Date datai, Date dataf, Context contexto, SQLiteDatabase dbSQLite){
        this.vendaEquipeList = vendaEquipeList;
        this.equipe = equipe;
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
        this.datai = datai;
        this.dataf = dataf;
        diretorio = Environment.getExternalStorageDirectory().getAbsolutePath();
        fontePadrao = FontFactory.getFont("Times-Roman",10);
        arquivo = "/" + FILE_NAME;
        // The same location GerarPDF writes to (storage root plus /venda_por_equipe.pdf), so
        // getPathPDF is valid both before and after the call.
        pathPDF = diretorio + arquivo;
        empresaDAO = new EmpresaDAO(contexto,dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(contexto,dbSQLite);
        LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();
        nomeVendedor = liberaDispositivo.getNomeVendedor();
        List<EmpresaBean> empresas = empresaDAO.getAll();
        if(empresas.size() > 0)
            empresa = empresas.get(0);
        else
            empresa = new EmpresaBean();

    }
    /**
     * Returns true only after the document is closed and the Uri is built. Any exception stores
     * its message in error, closes the stream if it was opened, and returns false.
     */
    public boolean GerarPDF(){

        document = new Document();

        try {
            arqPDF = new File(Environment.getExternalStorageDirectory(),arquivo);

            output = new FileOutputStream(arqPDF.toString());

            pdfWriter = PdfWriter.getInstance(document,output);

            evt = new EventosPagina();
            pdfWriter.setPageEvent(evt);

            document.open();

            totVendido = 0;
            // Each entry is written as four separate four-column tables (name, targets, sold and
            // remaining, premium remaining) plus a rule, so each line is added to the document on
            // its own.
            for (VendaEquipeBean venda : vendaEquipeList) {
                tabela = new PdfPTable(4);
                tabela.setWidthPercentage(100);
                tabela.getDefaultCell().setBorder(0);

                fonte = FontFactory.getFont("Times-Roman", 10, Font.UNDERLINE);
                fonte.setStyle(Font.BOLD);
                celula = new PdfPCell(new Phrase(venda.getNomeVendedor(), fonte));
                celula.setColspan(4);
                celula.setBorder(0);
                tabela.addCell(celula);

                document.add(tabela);

                tabela = new PdfPTable(4);
                tabela.setWidthPercentage(100);
                tabela.getDefaultCell().setBorder(0);

                // Both targets share one row, each cell spanning two of the four columns.
                celula = new PdfPCell(new Phrase("Meta de Venda: (R$) " + Util.FormatarValor(venda.getMetaVenda()),fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Meta de Venda Premium: (R$) " + Util.FormatarValor(venda.getMetaVendaPremium()), fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);

                document.add(tabela);

                tabela = new PdfPTable(4);
                tabela.setWidthPercentage(100);
                tabela.getDefaultCell().setBorder(0);

                celula = new PdfPCell(new Phrase("Valor vendido: (R$) " + Util.FormatarValor(venda.getValorVendido()),fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);

                // Remaining amount is the target minus the amount sold when sold is below target,
                // otherwise 0,00. For example, a target of 1000 with 750 sold prints 250, while
                // 1200 sold prints 0,00. A target of zero or less always prints 0,00.
                if(venda.getMetaVenda() > 0) {
                    if (venda.getMetaVenda() > venda.getValorVendido())
                        celula = new PdfPCell(new Phrase("Valor para atingir a meta: (R$) " + Util.FormatarValor(venda.getMetaVenda() - venda.getValorVendido()), fontePadrao));
                    else
                        celula = new PdfPCell(new Phrase("Valor para atingir a meta: (R$) 0,00", fontePadrao));

                    celula.setBorder(0);
                }else{
                    celula = new PdfPCell(new Phrase("Valor para atingir a meta: (R$) 0,00", fontePadrao));
                    celula.setBorder(0);
                }

                celula.setColspan(2);
                tabela.addCell(celula);

                document.add(tabela);

                tabela = new PdfPTable(4);
                tabela.setWidthPercentage(100);
                tabela.getDefaultCell().setBorder(0);

                // Same rule for the premium target, but this cell spans all four columns and sits
                // alone on its row.
                if(venda.getMetaVendaPremium() > 0) {
                    if(venda.getMetaVendaPremium() > venda.getValorVendido())
                        celula = new PdfPCell(new Phrase("Valor para atingir a meta premium: (R$) " + Util.FormatarValor(venda.getMetaVendaPremium() - venda.getValorVendido()), fontePadrao));
                    else
                        celula = new PdfPCell(new Phrase("Valor para atingir a meta premium: (R$) 0,00",fontePadrao));

                    celula.setBorder(0);

                }else{
                    celula = new PdfPCell(new Phrase("Valor para atingir a meta premium: (R$) 0,00",fontePadrao));
                    celula.setBorder(0);
                }

                celula.setColspan(4);
                tabela.addCell(celula);

                document.add(tabela);

                criarLinhaTracejada(document);

                // Accumulated after the entry's rows are written; for example, entries with 750
                // and 1200 sold give a total of 1950.
                totVendido += venda.getValorVendido();
            }

            tabela = new PdfPTable(4);
            tabela.setWidthPercentage(100);
            tabela.getDefaultCell().setBorder(0);

            // The total row uses its own bold font, so the shared default font, and any header
            // drawn after it (including on a page break caused by this row), stay normal.
            Font fonteTotal = FontFactory.getFont("Times-Roman", 10, Font.BOLD);
            celula = new PdfPCell(new Phrase("Total da Equipe: ", fonteTotal));
            celula.setBorder(0);
            celula.setColspan(3);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("(R$) " + Util.FormatarValor(totVendido), fonteTotal));
            celula.setBorder(0);
            tabela.addCell(celula);
            document.add(tabela);

            document.close();
            output.close();

            // Built only after closing. If FileProvider rejects the ".fileprovider" authority or
            // the path, the catch returns false even though the file was written.
            uri = FileProvider.getUriForFile(contexto, contexto.getPackageName() + ".fileprovider", arqPDF);
            return true;
        }catch (Exception ex){
            error = ex.getMessage();
            if (output != null) {
                try { output.close(); } catch (Exception e) {}
            }
        }
        return false;
    }

    public String getError() {
        return error;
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
                GerarCabecalho(document);
            } catch (Exception ex){}
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
        }
    }
    /**
     * Adds the title on every page. The company lines, the team, supervisor and period row, and
     * the closing rule appear only when the company id is above zero. In that row, team and
     * supervisor take one of four columns each, and the period takes the remaining two,
     * right-aligned.
     */
    private void GerarCabecalho(Document document) throws Exception{

        fonte = FontFactory.getFont("Times-Roman", 18, Font.UNDERLINE);
        fonte.setColor(BaseColor.BLUE);
        paragrafo = new Paragraph("Relatório de vendas por equipe",fonte);
        paragrafo.setAlignment(Element.ALIGN_CENTER);
        paragrafo.setSpacingAfter(10);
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

            tabela = new PdfPTable(4);
            tabela.setWidthPercentage(100);
            tabela.getDefaultCell().setBorder(0);
            celula = new PdfPCell(new Phrase("Equipe: "+equipe.getNome(), fontePadrao));
            celula.setBorder(0);
            celula.setColspan(1);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Supervisor: "+nomeVendedor, fontePadrao));
            celula.setBorder(0);
            tabela.addCell(celula);

            // Both ends of the period use the shared dd/MM/yyyy pattern, joined by " à ".
            celula = new PdfPCell(new Phrase("Período: "+dateFormat.format(datai)+" à "+dateFormat.format(dataf), fontePadrao));
            celula.setColspan(2);
            celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
            celula.setBorder(0);
            tabela.addCell(celula);

            document.add(tabela);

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

    public String getPathPDF() {
        return pathPDF;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * A Uri set here is replaced when a later GerarPDF call succeeds.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
