/*
 * Builds a PDF receipt for one order with iText, reading everything from the app's SQLite
 * database, and then exposes the written file, its path and a FileProvider content URI. The
 * constructor loads the order in two forms (PedidoHelper and PedidoBean) plus its payment
 * condition. gerarPDF then chooses the company, opens an output file under external storage, and
 * registers EventosPagina, whose onStartPage writes the header block on each new page. After that
 * it writes one table per item, an optional grade line, and the footer totals. Callers run
 * gerarPDF first and then read getArqPDF, getPathFile or getUri, or getError when it returned
 * false.
 */
package br.com.garvelor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.PedidoHelperDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.PedidoHelper;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class GerarPDFPedido {
    private final String NOME_ARQUIVO = "pedido.pdf";
    /**
     * Absolute path of the generated file, built in gerarPDF; null until gerarPDF has run.
     */
    private String pathFile;
    /**
     * The File written by gerarPDF. It is assigned before the output stream is opened, so it is
     * already non-null in the finally block even when opening the stream fails.
     */
    private File arqPDF;
    /**
     * Content URI for arqPDF, built in gerarPDF's finally block, so it is set whenever arqPDF is
     * set, including after a failed generation.
     */
    private Uri uri;
    /**
     * Database handle passed to every DAO created here, including the ones created inside
     * EventosPagina.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * Order as loaded in the constructor; it supplies the id, date, totals, customer, seller and
     * company used by the header, the items and the footer.
     */
    private PedidoHelper pedido;
    /**
     * Company printed in the header; it is chosen in gerarPDF and must be assigned before the
     * document opens, because onStartPage reads it.
     */
    private EmpresaBean empresa;
    /**
     * Message from the exception caught in gerarPDF; it is only ever assigned on failure and is
     * never cleared.
     */
    private String error;
    private Conexao conexao;
    private Context contexto;
    private FpagtoDAO fpagtoDAO;

    /**
     * Order row used for the payment-form code, the notes and the id for the piece count.
     */
    private PedidoBean pedidoBean;
    /**
     * Payment condition whose description fills the "Cond. Parcelamento" line.
     */
    private FpagtoBean fpagto;
    /*
    *
    *  private void createBorder(Document document)
    *
    *  Apenas cria uma borda na largura da página
    * */
    private void createBorder(Document document) {
        // The rule is a full-width, one-column table with one empty cell whose only border is the
        // bottom edge. A DocumentException is printed and swallowed, so the page just lacks the
        // line and generation continues.
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        PdfPCell cell = new PdfPCell(new Paragraph(""));
        cell.setBorder(Rectangle.BOTTOM);
        table.addCell(cell);
        try {
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
    /*
    * public GerarPDFPedido(int idPedido, Context contexto,
    * SQLiteDatabase bd)
    * Ao instanciar a classe:: instaciamos dao pesquisamos no banco utilizando o dao o pedido
    * a forma de pagamento configuramos os metodos e propriedades necesários par ao funcionamento
    * @param    int idPedido    id do pedido a pesquisar dados necessários para impressão
        _@param  contexto        contexto do android
        _@param  bd              instancia do banco de dados.
    * */
    public GerarPDFPedido(int idPedido, Context contexto, SQLiteDatabase bd) {
        this.dbSQLite = bd;
        // This DAO is built from the database name and version instead of the bd handle passed in,
        // so the PedidoHelper read comes through a separate helper.
        PedidoHelperDAO pedidoHelperDAO = new PedidoHelperDAO(contexto, Util.getDataBaseName(contexto),null, Util.getVersaoDB());
        this.pedido     = pedidoHelperDAO.getById(idPedido);
        PedidoDAO pd    = new PedidoDAO(contexto, bd);
        // The result is dereferenced on the next lines without a check, so the constructor relies
        // on getPedido finding idPedido.
        this.pedidoBean = pd.getPedido(idPedido);
        FpagtoDAO fpagtoDAO = new FpagtoDAO(contexto,bd);
        // The payment condition is looked up by pedidoBean.getFpagto(). The header's payment-form
        // label instead switches on getFormaPagto().
        this.fpagto         = fpagtoDAO.getFpagto(this.pedidoBean.getFpagto());



        // The context is kept for the DAOs built later and for the FileProvider call.
        this.contexto   = contexto;
    }

    /**
     * Non-static inner class, so it reads the outer instance's empresa, pedido, pedidoBean, fpagto
     * and dbSQLite directly. Because it writes in onStartPage, the company block, order summary
     * and item column headings are repeated at the top of each page.
     */
    private class EventosPagina extends PdfPageEventHelper {
        /*Evento onStartPage*/
        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            super.onStartPage(writer, document);
            try {

                // These DAOs are recreated for each page that starts.
                ClienteDAO clienteDAO = new ClienteDAO(contexto, dbSQLite);
                UsuarioDAO usuarioDAO = new UsuarioDAO(contexto, dbSQLite);
                ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
                Font f = new Font(Font.FontFamily.TIMES_ROMAN, 14);
                f.setStyle(Font.UNDERLINE);
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                // Title in 14-point underlined Times. The company lines below use a fresh 14-point
                // font, so they are not underlined.
                Paragraph phrase = new Paragraph("Comprovante de Emissão de Pedido ", f);
                phrase.setSpacingAfter(20);
                phrase.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(phrase);

                f = new Font(Font.FontFamily.TIMES_ROMAN, 14);
                // If gerarPDF fell back to a new EmpresaBean, these company lines show whatever
                // that empty bean returns.
                phrase = new Paragraph(empresa.getRazao(), f);
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(phrase);
                String xEndereco = empresa.getEndereco() + ", " + empresa.getNumero() + " " + empresa.getBairro();
                phrase = new Paragraph(xEndereco, f);
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(phrase);
                String xCepCidadeUf = empresa.getCep() + " " + empresa.getCidade() + "-" + empresa.getUf();
                phrase = new Paragraph(xCepCidadeUf, f);
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(phrase);
                // The xCepCidadeUf variable is reused here for the phone and email line.
                xCepCidadeUf = "Telefone: " + Util.formataFone(empresa.getFone()) + " email: " + empresa.getEmail();
                phrase = new Paragraph(xCepCidadeUf, f);
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(phrase);


                f = new Font(Font.FontFamily.TIMES_ROMAN, 12);
                // Eight columns hold four label/value pairs: order id, date, gross total and net
                // total. The widths are relative; they sum to 8500, so the "Pedido" label column
                // takes 1000/8500, about 11.8% of the page width.
                PdfPTable pdfPTable = new PdfPTable(8);
                pdfPTable.getDefaultCell().setBorder(0);
                pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                pdfPTable.setSpacingAfter(10);
                pdfPTable.setWidthPercentage(100);
                pdfPTable.setWidths(new int[]{1000, 1000, 700, 1300, 1100, 1200, 1100, 1200});
                Phrase p = new Phrase("Pedido ", f);
                PdfPCell c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                // "%d" renders the order id with no padding, for example "42".
                String texto = String.format("%d", pedido.getId());
                p = new Phrase(texto, f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor
                p = new Phrase("Data", f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                // The order date is shown as day/month/year, for example 05/03/2024 style.
                String xData = sdfDate.format(pedido.getData());
                p = new Phrase(xData, f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor
                p = new Phrase("Total", f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                // The header totals pass true as formatFloat's third argument, while the item rows
                // and footer pass false, so the same total may be formatted differently in the two
                // places.
                texto = Util.formatFloat("0.00", pedido.getTotalBruto(), true);
                p = new Phrase(texto, f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor
                p = new Phrase("Liquido", f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                texto = Util.formatFloat("0.00", pedido.getTotalLiquido(), true);
                p = new Phrase(texto, f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor
                document.add(pdfPTable);

                // The customer is looked up by the order's customer id; only the name, city and
                // state are printed.
                Clientes cliente = clienteDAO.getById(pedido.getCliente());
                texto = "Cliente: " + cliente.getNome();
                phrase = new Paragraph(texto, f);
               
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(phrase);
                texto = "Cidade: " + cliente.getCidade() + " - " + cliente.getUf();
                phrase = new Paragraph(texto, f);
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(phrase);

                // Six columns with no setWidths call, so each gets an equal share. They hold three
                // pairs: seller, payment form and piece count.
                pdfPTable = new PdfPTable(6);
                pdfPTable.getDefaultCell().setBorder(0);
                pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                pdfPTable.setSpacingAfter(10);
                pdfPTable.setWidthPercentage(100);
                p = new Phrase("Vendedor: ", f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                // The seller's name comes from the user table, keyed by the order's seller id.
                texto = usuarioDAO.getById(pedido.getVendedor()).getNome();
                p = new Phrase(texto, f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor

                String formaPagto = "";
                // Codes 1 to 5 map to fixed labels. Any other code leaves formaPagto as the empty
                // string, so the value cell prints blank.
                switch (pedidoBean.getFormaPagto())
                {
                    case 1:
                        formaPagto = "Boleto";
                        break;
                    case 2:
                        formaPagto = "Cheque";
                        break;
                    case 3:
                        formaPagto = "Avista";
                        break;
                    case 4:
                        formaPagto = "Bonificação";
                        break;
                    case 5:
                        formaPagto = "Troca";
                        break;

                }
                p = new Phrase("Forma de Pagto: ",f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setBorder(0);
                pdfPTable.addCell(c);
                p = new Phrase(formaPagto,f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setBorder(0);
                pdfPTable.addCell(c);
                p = new Phrase("N. Peças: ", f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                // The piece count is taken from ItensPedidoDAO for this order's id, not counted
                // from the rows printed below.
                String qtdItens = String.format("%d",itensPedidoDAO.getQtdItens(pedidoBean.get_ID()));
                p = new Phrase(qtdItens, f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor
                document.add(pdfPTable);

                // A null description falls back to the fixed "Não definido" text, so the line is
                // always printed.
                if (fpagto.getDescricao() != null) {
                    String xCondFpagto = "Cond. Parcelamento: " + fpagto.getDescricao();
                     phrase = new Paragraph(xCondFpagto, f);
                } else {
                    phrase = new Paragraph("Cond. Parcelamento: Não definido", f);

                }
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(phrase);

                String obs = "Observação: " + pedidoBean.getObs();
                phrase = new Paragraph(obs, f);
                phrase.setSpacingAfter(5);
                phrase.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(phrase);
                /*
                 * Cabeçalho itens do Pedido::
                 * */
                pdfPTable = new PdfPTable(5);
                // These column widths match the item tables in gerarPDF exactly, so the headings
                // line up with the item cells. They sum to 7700, which gives the description
                // column 4000/7700, about 52% of the width.
                pdfPTable.setWidthPercentage(100);
                pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                pdfPTable.getDefaultCell().setBorder(0);
                pdfPTable.setWidths(new int[]{1000, 4000, 900, 900, 900});
                p = new Phrase("CÓDIGO", f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                p = new Phrase("DESCRIÇÃO", f);
                c = new PdfPCell(p);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);
                p = new Phrase("QTDE", f);
                c = new PdfPCell(p);
                c.setBorder(0);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                pdfPTable.addCell(c);
                p = new Phrase("UNIT", f);
                c = new PdfPCell(p);
                c.setBorder(0);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                pdfPTable.addCell(c);
                p = new Phrase("TOTAL", f);
                c = new PdfPCell(p);
                c.setBorder(0);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                pdfPTable.addCell(c);
                document.add(pdfPTable);

                /*Inclusão de uma linha apenas para ficar formatado!!*/
                createBorder(document);


            } catch (DocumentException e) {
                // A failure while building the header is only printed. The page keeps whatever
                // parts were already added, and gerarPDF carries on.
                e.printStackTrace();
            }


        }

        /*Converte centímetros em pontos*/
        public float getPoints(float value) {
            // 28.346457 is 72 points per inch divided by 2.54 cm per inch, so for example 2 cm
            // gives about 56.69 points.
            float valueInPoint = 28.346457F * value;
            return valueInPoint;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Only the default handling runs at the end of a page; no footer is drawn per page.
            super.onEndPage(writer, document);


        }

    }
    /*************************************************************************************************
     * public boolean gerarPDF()                                                                     *
     * GERA O ARQUIVO PDF DO PEDIDO::                                                                *
     *************************************************************************************************/
    public boolean gerarPDF() {
        // A Document built with no arguments uses iText's default page size and margins.
        Document document = new Document();
        Font f;
        // The stream is held outside the try so the finally block can close it even after an
        // exception.
        FileOutputStream fOut = null;

        try {

            // Company choice: the order's own company when its id is positive, otherwise the first
            // row from the company table, otherwise an empty EmpresaBean. This keeps empresa
            // non-null for the header.
            EmpresaDAO empresaDAO = new EmpresaDAO(contexto, dbSQLite);
            List<EmpresaBean> l = empresaDAO.getAll();
            if (this.pedido.getEmpresa().getId() > 0) {
                this.empresa = this.pedido.getEmpresa();
            } else {
                if (l.size() > 0) {
                    this.empresa = l.get(0);
                } else {
                    this.empresa = new EmpresaBean();
                }
            }
            ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
            String pathBase;
            // The file is named after the order id, so generating the same order again overwrites
            // its earlier PDF. For order 42 the file is Download/pedidos42.pdf in external storage.
            String xD = "/Download/pedidos" + this.pedido.getId() + ".pdf";
            // pathFile joins the storage root, "/" and xD. Since xD already starts with "/", the
            // text contains two slashes between the root and Download.
            pathBase = Environment.getExternalStorageDirectory().getAbsolutePath();
            pathFile = pathBase + "/" + xD;

            File folder = Environment.getExternalStorageDirectory();
            // The File is resolved against the external storage root, so it points to the same
            // location as pathFile.
            this.arqPDF = new File(folder, xD);
            FileOutputStream fileOutputStream = null;
            // If the Download folder cannot be written, FileOutputStream throws here. The catch
            // below then records the message and returns false.
            fileOutputStream = new FileOutputStream(this.arqPDF.toString());

            fOut = fileOutputStream;
            // The writer is bound to the stream before the document opens, which iText requires
            // for output to reach the file.
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);

            EventosPagina eventosPagina = new EventosPagina();
            // The page event is registered before open() so that even the first page gets the
            // header.
            writer.setPageEvent(eventosPagina);
            document.open();

            f = new Font(Font.FontFamily.TIMES_ROMAN, 12);

            // An 8-point bold-italic font, used only for the grade line under each item in ramo
            // "C".
            Font fC = new Font(Font.FontFamily.TIMES_ROMAN, 8);
            fC.setStyle("bold, italic");


            PdfPCell c1 = new PdfPCell();

            /*Queremos que a célula da faça o merge de 4 colunas*/
            c1.setColspan(4);

            Produtos prod;
            // Items are fetched by the PedidoHelper id, and each one becomes its own five-column
            // table.
            List<ItensPedido> iP = itensPedidoDAO.buscarItensPedido(this.pedido.getId());
            ItemGradePedidoDAO igpDAO = new ItemGradePedidoDAO(contexto,dbSQLite);
            ConfigDAO configDAO = new ConfigDAO(contexto,dbSQLite);
            ProdutoDAO produtoDAO = new ProdutoDAO(contexto,dbSQLite);
            // Configuration row 1 selects how the code column and grade lines are filled. It is
            // read once, before the loop.
            String ramoAtiv = configDAO.getById(1).getRamoAtividade();
            for (ItensPedido itensPedido1 : iP) {

                PdfPTable pdfPTable = new PdfPTable(5);
                pdfPTable.setWidthPercentage(100); //Definir o tamanho da tabela
                pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                pdfPTable.getDefaultCell().setBorder(0); //Borda
                pdfPTable.setWidths(new int[]{1000, 4000, 900, 900, 900});

                // For ramo "O" (after trim) the code column always shows the numeric product code.
                // Otherwise the product's reference is shown, falling back to the numeric code
                // when the reference is the empty string.
                if (ramoAtiv.trim().equals("O")) {
                    String texto = String.format("%d", itensPedido1.getCodprod());
                    Phrase p = new Phrase(texto, f);
                    PdfPCell c = new PdfPCell(p);
                    c.setHorizontalAlignment(Element.ALIGN_LEFT);
                    c.setBorder(0);
                    pdfPTable.addCell(c);
                }else {
                    prod = produtoDAO.getById(itensPedido1.getCodprod());
                    if (!"".equals(prod.getReferencia())){
                        String texto = String.format("%s",prod.getReferencia());
                        Phrase p = new Phrase(texto, f);
                        PdfPCell c = new PdfPCell(p);
                        c.setHorizontalAlignment(Element.ALIGN_LEFT);
                        c.setBorder(0);
                        pdfPTable.addCell(c);
                    }
                    else{
                        String texto = String.format("%d", itensPedido1.getCodprod());
                        Phrase p = new Phrase(texto, f);
                        PdfPCell c = new PdfPCell(p);
                        c.setHorizontalAlignment(Element.ALIGN_LEFT);
                        c.setBorder(0);
                        pdfPTable.addCell(c);
                    }
                }

                // Description, quantity, unit price and total fill the remaining four cells, so
                // each row has exactly five cells and is complete.
                Phrase ph = new Phrase(itensPedido1.getDescricao(), f);
                PdfPCell c = new PdfPCell(ph);
                c.setHorizontalAlignment(Element.ALIGN_LEFT);
                c.setBorder(0);
                pdfPTable.addCell(c);

                ph = new Phrase(Util.formatFloat("0.00", itensPedido1.getQtde(), false), f);
                c = new PdfPCell(ph);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor

                ph = new Phrase(Util.formatFloat("0.00", itensPedido1.getUnitario(), false), f);
                c = new PdfPCell(ph);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor

                ph = new Phrase(Util.formatFloat("0.00", itensPedido1.getTotal(), false), f);
                c = new PdfPCell(ph);
                c.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c.setBorder(0);
                pdfPTable.addCell(c); //Valor
                document.add(pdfPTable);

                // Unlike the "O" check above, this comparison does not trim, so the stored value
                // must be exactly "C" for the grade line to appear.
                if ("C".equals(ramoAtiv)){
                    String xGrade = "Grade: ";
                    // Grade entries are looked up by order id and product code.
                    List<ItemGradePedido> iG = igpDAO.getByNitem(pedido.getId(),itensPedido1.getCodprod());
                    for (ItemGradePedido itemGradePedido : iG){
                        // Each entry adds "<color>-<quantity>/<size> " to the text, so two entries
                        // give "Grade: A-1/B C-2/D ", one after another on a single line.
                        xGrade+=String.valueOf(itemGradePedido.getCor().getDescricao()+
                                "-"+itemGradePedido.getQtde())+"/"+itemGradePedido.getTamanho().getDescricao()+" ";
                    }
                    // A single full-width cell holds the whole grade text under its item.
                    pdfPTable = new PdfPTable(1);
                    pdfPTable.setWidthPercentage(100); //Definir o tamanho da tabela
                    pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                    pdfPTable.getDefaultCell().setBorder(0); //Borda


                    ph = new Phrase(xGrade, fC);
                    c = new PdfPCell(ph);
                    c.setBorder(0);
                    pdfPTable.addCell(c);
                    document.add(pdfPTable);
                }

            }

            // A horizontal rule separates the item rows from the totals.
            createBorder(document);

            /*Implementação do rodapé*/
            PdfPTable pdfPTable = new PdfPTable(5);
            // Each footer line is its own five-column table. The label spans two columns and is
            // followed by two empty default cells, which puts the value in the fifth column under
            // TOTAL. Without those two empty cells the row would be incomplete, and iText does not
            // render an incomplete final row.
            pdfPTable.setWidthPercentage(100); //Definir o tamanho da tabela
            pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            pdfPTable.getDefaultCell().setBorder(0); //Borda
            pdfPTable.setWidths(new int[]{1000, 4000, 900, 900, 900});

            Phrase ph = new Phrase("Total Bruto", f);
            PdfPCell c = new PdfPCell(ph);
            c.setColspan(2);
            c.setBorder(0);
            pdfPTable.addCell(c);
            pdfPTable.addCell("");
            pdfPTable.addCell("");
            ph = new Phrase(Util.formatFloat("0.00", pedido.getTotalBruto(), false), f);
            c = new PdfPCell(ph);
            c.setHorizontalAlignment(Element.ALIGN_RIGHT);
            c.setBorder(0);
            pdfPTable.addCell(c); //Valor

            document.add(pdfPTable);
            pdfPTable = new PdfPTable(5);
            pdfPTable.setWidthPercentage(100); //Definir o tamanho da tabela
            pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            pdfPTable.getDefaultCell().setBorder(0); //Borda
            pdfPTable.setWidths(new int[]{1000, 4000, 900, 900, 900});

            ph = new Phrase("Desconto", f);
            c = new PdfPCell(ph);
            c.setBorder(0);
            c.setColspan(2);
            pdfPTable.addCell(c);
            pdfPTable.addCell("");
            pdfPTable.addCell("");
            // Discount uses the same layout and the same false formatting flag as the two totals
            // around it.
            ph = new Phrase(Util.formatFloat("0.00", pedido.getDesconto(), false), f);
            c = new PdfPCell(ph);
            c.setHorizontalAlignment(Element.ALIGN_RIGHT);
            c.setBorder(0);
            pdfPTable.addCell(c); //Valor
            document.add(pdfPTable);

            pdfPTable = new PdfPTable(5);
            pdfPTable.setWidthPercentage(100); //Definir o tamanho da tabela
            pdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            pdfPTable.getDefaultCell().setBorder(0); //Borda
            pdfPTable.setWidths(new int[]{1000, 4000, 900, 900, 900});

            ph = new Phrase("Total Líquido", f);
            c = new PdfPCell(ph);
            c.setBorder(0);
            c.setColspan(2);
            pdfPTable.addCell(c);
            pdfPTable.addCell("");
            pdfPTable.addCell("");
            ph = new Phrase(Util.formatFloat("0.00", pedido.getTotalLiquido(), false), f);
            c = new PdfPCell(ph);
            c.setHorizontalAlignment(Element.ALIGN_RIGHT);
            c.setBorder(0);
            pdfPTable.addCell(c); //Valor
            document.add(pdfPTable);


        } catch (Exception e) {
            // Any exception from the DAOs, the file or iText ends up here. Only the message is
            // kept, and the finally block still runs before false is returned.
            error = "Erro ao gerar PDF " + e.getMessage();

            return false;
        } finally {
            // Closing the document flushes the remaining PDF content through the writer before the
            // stream is closed below.
            document.close();
            try {
                // o arquivo pode não ter sido aberto
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The URI authority is the package name plus ".fileprovider", which has to match a
            // FileProvider declared by the app whose paths cover this file. If getUriForFile
            // throws here, the exception leaves gerarPDF in place of its boolean result.
            if (this.arqPDF != null) {
                this.uri = FileProvider.getUriForFile(
                        contexto,
                        contexto.getPackageName() + ".fileprovider", this.arqPDF);
            }
         
        }

       
       
        // True means no exception was caught; the file, path and URI are then available through
        // the getters.
        return true;
    }

    /**
     * Returns null until a failure occurs. A later successful run does not clear an earlier
     * message.
     */
    public String getError() {
        return error;
    }

    /**
     * Null before gerarPDF has built the path.
     */
    public String getPathFile() {
        return pathFile;
    }

    /**
     * Can be non-null even after gerarPDF returned false, because the File is created before
     * writing starts.
     */
    public File getArqPDF() {
        return arqPDF;
    }

    /**
     * Null if gerarPDF has not run or failed before creating the File.
     */
    public Uri getUri() {
        return uri;
    }
}
