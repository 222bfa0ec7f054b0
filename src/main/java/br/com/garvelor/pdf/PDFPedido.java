/*
 * Renders one sales order as a PDF in the root of the device's external storage using iText, then
 * exposes a content URI so the file can be shared. The constructor loads the client and payment
 * terms through DAOs on the given database and fixes the output path. GerarPDF then writes one
 * table per order item, and a colour-by-size quantity matrix when the item has a grade. A page
 * event calls GerarCabecalho at the start of each page, so the title, company, order, client and
 * column-heading blocks repeat on every page. The body and the header share the tabela, celula and
 * fontePadrao fields, and the header can run inside any document.add made by the body. Callers run
 * GerarPDF and then read getUri, getPathPDF or getError.
 */
package br.com.garvelor.pdf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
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
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PDFPedido {
    private final String FILE_NAME = "pedido.pdf";
    private PedidoBean pedidoBean;
    private Date dataf, datai;
    private String error, pathPDF;
    private File arqPDF;
    private Uri uri;
    private String nomeVendedor, diretorio, arquivo;
    private LiberaDispositivo liberaDispositivo;
    private Context contexto;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private EmpresaBean empresa;
    private SQLiteDatabase dbSQLite;
    private EmpresaDAO empresaDAO;
    private Paragraph paragrafo;
    private Font fonte;
    /**
     * Scratch table and cell shared by GerarPDF, GerarCabecalho and criarLinhaTracejada. The
     * header can run in the middle of any document.add, so each user assigns a fresh table here
     * before filling it instead of relying on whatever value was left behind.
     */
    private PdfPTable tabela;
    private PdfPCell celula;
    /**
     * fontePadrao is a single mutable Font used by both header and body cells, so changing its
     * size changes it for every cell built from it afterwards. fonteDescItem stays at 8 points and
     * is used only for item descriptions.
     */
    private Font fontePadrao, fonteDescItem;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The print timestamp in the header is formatted with this pattern from the device's current
     * time and default time zone.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private TamanhoDAO tamanhoDAO;
    /**
     * Points of space added after the title paragraph and after the company name.
     */
    private final int SAPACE_AFTER = 5;
    private FpagtoDAO fpagtoDAO;
    private FpagtoBean fpagtoBean;
    private Clientes cliente;
    private ClienteDAO clienteDAO;
    private ProdutoDAO produtoDAO;
    private ImageBase64DAO imageBase64DAO;
    private ItensPedidoDAO itensPedidoDAO;
    private ItemGradePedidoDAO itemGradePedidoDAO;
    private CorDAO corDAO;

    private PdfWriter pdfWriter;
    private EventosPagina evt;

    /**
     * Wires every DAO to the supplied context and database handle and loads the order's payment
     * terms and client. It also fixes the output path, so getPathPDF already returns a value
     * before GerarPDF runs.
     */
    public PDFPedido(PedidoBean pedidoBean, EmpresaBean empresa, String nomeVendedor, Context contexto, SQLiteDatabase dbSQLite) {
        this.pedidoBean = pedidoBean;
        this.empresa = empresa;
        this.nomeVendedor = nomeVendedor;
        this.contexto = contexto;
         fpagtoDAO = new FpagtoDAO(contexto, dbSQLite);
         tamanhoDAO = new TamanhoDAO(contexto, dbSQLite);
         clienteDAO = new ClienteDAO(contexto, dbSQLite);
         corDAO = new CorDAO(contexto, dbSQLite);
         produtoDAO = new ProdutoDAO(contexto, dbSQLite);
         imageBase64DAO = new ImageBase64DAO(contexto, dbSQLite);
         itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
         itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, dbSQLite);
        // Payment terms and client are read only here, so every page header shows this one
        // snapshot. The client is looked up by the order's client code; GerarCabecalho treats a
        // code of 0 as a quote.
        fpagtoBean = fpagtoDAO.getFpagto(pedidoBean.getFpagto());
        cliente = clienteDAO.getById(pedidoBean.getCliente());
        // Both fonts are Times Roman. fontePadrao starts at 10 points and is resized temporarily
        // while item rows are built.
        fontePadrao = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10);
        fonteDescItem = FontFactory.getFont(FontFactory.TIMES_ROMAN, 8);
        diretorio = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The file name carries the order id, so order 42 is written to <external storage
        // root>/pedido42.pdf. Generating the same order again overwrites that file.
        arquivo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pedido" + String.valueOf(pedidoBean.get_ID()) + ".pdf";
        pathPDF = arquivo;
    }


    /**
     * Builds the whole PDF and returns true only if every step, including the FileProvider lookup,
     * completed. On false, the exception message is kept for getError and uri keeps its previous
     * value.
     */
    public boolean GerarPDF() {
        //Declaração do documento;
        Document document = new Document();
        FileOutputStream output = null;

        try {
            //Cria o arquivo do PDF do pedido
            arqPDF = new File(arquivo);

            // cria a instância de FileOutputStream para escrever no arquivo
            output = new FileOutputStream(arqPDF.toString());

            // grava no arquivo PDF seguindo com as configurações declaradas anteriormente
            pdfWriter = PdfWriter.getInstance(document, output);

            // Define o evento especial pra página através da classe criada por nós mais abaixo
            evt = new EventosPagina();
            // The page event is registered before open and before any content is added, so the
            // first page gets the header too, not only the pages after a break.
            pdfWriter.setPageEvent(evt);

            // abre o documento para escrita
            document.open();

            int i = 0;
            float dblVlrTotal = 0;
            // Light grey background for the colour and size title row of each grade matrix.
            BaseColor backgroundColor = new BaseColor(211, 211, 211);
            tabela = new PdfPTable(8);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);

            // Quantities are shown with exactly two decimals in the device locale, so 3 prints as
            // 3.00 or 3,00 depending on the locale.
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            for (ItensPedidoBean itens: pedidoBean.getItensPedidoBean()){
                // Each item gets its own 36-column table, so its grade matrices can be placed
                // directly under its row. Spans 4+16+2+4+5+5 add up to 36 and line up with the
                // Produto, Unid., Qtde, Valor Unit. and Valor Total. headings in GerarCabecalho,
                // where Produto spans 20 = 4+16. Change both places together.
                tabela = new PdfPTable(36);
                tabela.setWidthPercentage(100f);
                tabela.getDefaultCell().setBorder(0);
                // Shrinks the shared font only while the image placeholder cell is built; the size
                // is set back to 10 before the unit cell and before the table is added.
                fontePadrao.setSize(6);
                Produtos prod = produtoDAO.getById(itens.getCODPROD());

                String base64Image = imageBase64DAO.getFirstImage(itens.getCODPROD());
                // An empty string from the image DAO means the product has no picture. The else
                // branch still fills the same 4 columns so the description and value columns stay
                // aligned.
                if (!"".equals(base64Image)) {
                    byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
                    Image fotoProduto;
                    fotoProduto = Image.getInstance(imageBytes);
                    // Fits the picture inside a 50 by 50 point box and keeps its aspect ratio.
                    fotoProduto.scaleToFit(50, 50); // Ajuste conforme necessário

                    celula = new PdfPCell(fotoProduto);
                    celula.setColspan(4);
                    celula.setBorder(Rectangle.NO_BORDER);
                    celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    celula.setPadding(5f);
                    tabela.addCell(celula);
                }else{
                    celula = new PdfPCell(new Phrase("",fontePadrao));
                    celula.setBorder(Rectangle.NO_BORDER);
                    celula.setColspan(4);
                    celula.setPadding(5f);
                    tabela.addCell(celula);
                }

                // Falls back to the product code when the reference is empty or null. Product 123
                // "Blusa" with no reference prints "123 - Blusa".
                if("".equals(prod.getReferencia())  || prod.getReferencia() == null) {
                    celula = new PdfPCell(new Phrase(itens.getCODPROD() + " - " + itens.getDESCRICAO(), fonteDescItem));
                }else{
                    celula = new PdfPCell(new Phrase(prod.getReferencia() + " - " + itens.getDESCRICAO(), fonteDescItem));
                }
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                fontePadrao.setSize(10);
                celula.setColspan(16);
                celula.setBorder(0);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase(prod.getUnid_v(),fontePadrao));
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                celula.setBorder(Rectangle.NO_BORDER);
                celula.setColspan(2);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase(formatter.format(itens.getQTDE()),fontePadrao));
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                celula.setColspan(4);
                celula.setBorder(Rectangle.NO_BORDER);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase(Util.FormatarValor(itens.getUNITARIO()) ,fontePadrao));
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                celula.setColspan(5);
                celula.setBorder(Rectangle.NO_BORDER);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase(Util.FormatarValor(itens.getTOTAL()) ,fontePadrao));
                celula.setVerticalAlignment(Element.ALIGN_MIDDLE);
                celula.setColspan(5);
                celula.setBorder(Rectangle.NO_BORDER);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                // Adding the table can start a new page, which runs the header and replaces the
                // tabela field. The body does not reuse tabela afterwards without first assigning
                // a new table.
                document.add(tabela);

                // A non-empty grade switches on the colour-by-size matrix for this item.
                if(!itens.getGrade().isEmpty()){
                    Font fonteGrade = FontFactory.getFont(FontFactory.TIMES_ROMAN, 8);
                    itemGradePedidoDAO.getGradeItemPedido(pedidoBean.get_ID(), itens.getNITEM());
                    // Sizes are queried by order id only, so each item's matrix has a column for
                    // every size used anywhere in the order. Sizes this item lacks show blank
                    // cells.
                    List<Tamanho> tamanhosList = tamanhoDAO.getTamanhoByPedido(pedidoBean.get_ID());
                    int tamanhoColuna = tamanhosList.size(); // Número de colunas para os tamanhos
                    int larguraColunaTamanho = 30; // Largura fixa para cada coluna de tamanho
                    int larguraColunaCor = 70; // Largura base da coluna da cor

                    // Calcule a largura total da tabela
                    float larguraTotal = larguraColunaCor + tamanhoColuna * larguraColunaTamanho;

                    // Obter cores da grade
                    List<Integer> coreslIst = itemGradePedidoDAO.GetCoresGradeItem(pedidoBean.get_ID(), itens.getNITEM());

                    for (Integer cor : coreslIst) {
                        // Same array for both rows of this colour, so the title row and the
                        // quantity row have identical column edges. With no sizes it has one entry
                        // and the matrix is a single 70-point colour column.
                        float[] columnWidths = new float[tamanhoColuna + 1];

                        //criar a primeira coluna que vai conter a cor
                        columnWidths[0] = larguraColunaCor * 2;

                        // definir larguras para as colunas de tamanhos
                        for (int y = 1; y <= tamanhoColuna; y++) {
                            columnWidths[y] = larguraColunaTamanho;
                        }

                        // Crie a tabela com o número de colunas igual ao número de tamanhos + 1 para a cor
                        tabela = new PdfPTable(tamanhoColuna + 1);

                        // Defina as larguras das colunas
                        tabela.setWidths(columnWidths);
                        tabela.setHorizontalAlignment(Element.ALIGN_LEFT);

                        // Ajustar a largura total da tabela após definir as larguras das colunas
                        tabela.setTotalWidth(larguraTotal);
                        tabela.setLockedWidth(true); // Isso garante que a largura da tabela permaneça fixa

                        // Adicionando o título da cor na primeira coluna
                        celula = new PdfPCell(new Phrase(corDAO.getById(cor).getDescricao(), fonteGrade));
                        celula.setBorder(Rectangle.RIGHT); // Apenas linha vertical à direita
                        celula.setBackgroundColor(backgroundColor);
                        tabela.addCell(celula);

                        // Adicionando os títulos dos tamanhos nas colunas seguintes, centralizados
                        for (Tamanho tamanho : tamanhosList) {
                            celula = new PdfPCell(new Phrase(tamanho.getDescricao(), fonteGrade));
                            celula.setBorder(Rectangle.RIGHT); // Apenas linha vertical à direita
                            celula.setHorizontalAlignment(Element.ALIGN_CENTER); // Centraliza o conteúdo
                            celula.setBackgroundColor(backgroundColor);
                            tabela.addCell(celula);
                        }

                        document.add(tabela);

                        // Nova linha para os tamanhos e quantidades
                        tabela = new PdfPTable(tamanhoColuna + 1);
                        tabela.setHorizontalAlignment(Element.ALIGN_LEFT);

                        // Ajustar a largura total da tabela após definir as larguras das colunas
                        tabela.setTotalWidth(larguraTotal);
                        tabela.setWidths(columnWidths); // Define novamente as larguras das colunas
                        tabela.setLockedWidth(true); // Isso garante que a largura da tabela permaneça fixa

                        // Deixe a primeira célula em branco (coluna correspondente à cor)
                        celula = new PdfPCell(new Phrase(" ", fonteGrade));
                        celula.setBorder(Rectangle.RIGHT); // Apenas linha vertical à direita
                        tabela.addCell(celula);

                        // localizar as células para cada tamanho e preencher a quantidade
                        for (Tamanho tamanho : tamanhosList) {
                            // One DAO query per colour and size cell. The quantity is looked up by
                            // order, item number, colour id and size id.
                            int qtdGrade = itemGradePedidoDAO.getQtdPorGrade(pedidoBean.get_ID(), itens.getNITEM(), cor, tamanho.getId());
                            String xQtde = "";
                            // Zero or negative quantities print as an empty cell, so only sizes
                            // actually ordered show a number.
                            if(qtdGrade > 0){
                                xQtde = String.valueOf(qtdGrade);
                            } else {
                                xQtde = "";
                            }
                            celula = new PdfPCell(new Phrase(xQtde, fonteGrade));
                            celula.setBorder(Rectangle.RIGHT); // Apenas linha vertical à direita
                            celula.setHorizontalAlignment(Element.ALIGN_CENTER); // Centraliza o conteúdo
                            tabela.addCell(celula);
                        }

                        // Adicionar a nova linha de tamanhos e quantidades ao documento
                        document.add(tabela);

                    }
                }

                dblVlrTotal += itens.getTOTAL();
                i++;
            }

            // Closing rule drawn after the last item, below the last grade matrix if there is one.
            criarLinhaTracejada(document);

            //Fecha o documento
            document.close();
            //Fecha a escrita do documento;
            output.close();

            // The authority is the app package name plus ".fileprovider", and it must match a
            // FileProvider declared by the app whose paths cover the external storage root. If
            // not, getUriForFile throws, and the method returns false even though the PDF has
            // already been written.
            uri = FileProvider.getUriForFile(contexto, contexto.getPackageName() + ".fileprovider", arqPDF);

        } catch (Exception ex) {
            // The message can be null for some exceptions, so getError may return null after a
            // failure.
            error = ex.getMessage();
            // Closes the stream on failure so the file handle is released. The partly written file
            // stays on disk.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
        return true;
    }

    //Classe interna para eventos específicos das página
    private class EventosPagina extends PdfPageEventHelper {
        /**
         * Runs GerarCabecalho at the start of each page.
         */
        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            super.onStartPage(writer, document);
            try {
                // Header exceptions are swallowed, so a failure there leaves that page with a
                // partial header and does not abort GerarPDF.
                GerarCabecalho(document);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the page header. The title is always drawn. The company, order, client and
     * column-heading blocks are drawn only when the company has a positive id. Any exception
     * thrown outside the inner try blocks stops the rest of the header for that page.
     */
    private void GerarCabecalho(Document document) throws Exception {
        fonte = FontFactory.getFont(FontFactory.TIMES_ROMAN, 14, Font.UNDERLINE);
        fonte.setColor(BaseColor.BLUE);
        // Client code 0 labels the document as a quote ("Orçamento"); any other code labels it an
        // order receipt.
        if(pedidoBean.getCliente() == 0) {
            paragrafo = new Paragraph("Orçamento", fonte);
        } else {
            paragrafo = new Paragraph("Comprovante de pedido", fonte);
        }
        paragrafo.setSpacingAfter(SAPACE_AFTER);
        fonte = FontFactory.getFont(FontFactory.TIMES_ROMAN, 12);
        fonte.setStyle(Font.NORMAL);

        //Alinhando o parágrafo ao centro
        paragrafo.setAlignment(Element.ALIGN_CENTER);
        //Adicionado o parágrafo ao documento
        document.add(paragrafo);
        //Adicionando o cabeçalho com os dados da empresa e do pedido
        if(empresa.getId() > 0){
            // GerarPDF sets fontePadrao to 6 only while building an item row and back to 10 before
            // the row is added, so a header drawn on a new page uses size 10.
            paragrafo = new Paragraph(empresa.getRazao(), fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            paragrafo.setSpacingAfter(SAPACE_AFTER);
            document.add(paragrafo);
            paragrafo = new Paragraph(empresa.getEndereco() + ", " + empresa.getBairro() + " " + empresa.getNumero(), fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            document.add(paragrafo);
            paragrafo = new Paragraph(empresa.getCidade() + " - " + empresa.getUf(), fontePadrao);
            paragrafo.setAlignment(Element.ALIGN_CENTER);
            document.add(paragrafo);

            criarLinhaTracejada(document);
            // Ten-column order block. Each intended row totals 10 spans (3+3+2+2, 6+4, 10, 6+4,
            // 3+3+4). When the date or piece-count cell is skipped, the following cells move up
            // into the free columns, because PdfPTable fills cells in sequence.
            tabela = new PdfPTable(10);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);

            celula = new PdfPCell(new Phrase("Pedido: " + String.valueOf(pedidoBean.get_ID()),fontePadrao));
            celula.setColspan(3);
            celula.setBorder(0);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Vendedor: " + nomeVendedor, fontePadrao));
            celula.setBorder(0);
            celula.setColspan(3);
            tabela.addCell(celula);

            if(pedidoBean.getData() != null) {
                celula = new PdfPCell(new Phrase("Data: " + dateFormat.format(pedidoBean.getData()), fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);
            }

            // Prints the item count from the database with the word "peças". The cell is omitted
            // when the count is 0.
            if(itensPedidoDAO.getQtdItens(pedidoBean.get_ID()) > 0) {
                celula = new PdfPCell(new Phrase(String.valueOf(itensPedidoDAO.getQtdItens(pedidoBean.get_ID())) + " peças", fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);
            }

            String xFpagto = "";
            if(pedidoBean.getFormaPagto() > 0) {
                // Payment type codes 1 to 7 map to fixed labels; any other code, including 0,
                // leaves the label empty.
                switch (pedidoBean.getFormaPagto()) {
                    case 1:
                        xFpagto = "Boleto";
                        break;
                    case 2:
                        xFpagto = "Cheque";
                        break;
                    case 3:
                        xFpagto = "Avista";
                        break;
                    case 4:
                        xFpagto = "Bonificação";
                        break;
                    case 5:
                        xFpagto = "Troca";
                        break;
                    case 6:
                        xFpagto = "Cartão";
                        break;
                    case 7:
                        xFpagto = "Pix";
                        break;
                    default:
                        xFpagto = "";
                }
            }
            celula = new PdfPCell(new Phrase("Forma de Pagamento: " + xFpagto,fontePadrao));
            celula.setBorder(0);
            celula.setColspan(6);
            tabela.addCell(celula);

            String xParcelamento = "";
            // Instalment text comes from the payment terms loaded in the constructor; a null
            // description prints as empty.
            if(fpagtoBean.getDescricao() != null){
                xParcelamento = fpagtoBean.getDescricao();
            }
            celula = new PdfPCell(new Phrase("Parcelamento: " + xParcelamento,fontePadrao));
            celula.setBorder(0);
            celula.setColspan(4);
            tabela.addCell(celula);

            // The observation row is skipped only when the observation is exactly the empty
            // string.
            if(!"".equals(pedidoBean.getObs())) {
                celula = new PdfPCell(new Phrase("Observação: " + pedidoBean.getObs(), fontePadrao));
                celula.setBorder(0);
                celula.setColspan(10);
                tabela.addCell(celula);
            }

            celula = new PdfPCell(new Phrase("Data/Hora Impressão: " + dateTimeFormat.format(new Date()), fontePadrao));
            celula.setBorder(0);
            celula.setColspan(6);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Status do Pedido: " + pedidoBean.getStatus(), fontePadrao));
            celula.setBorder(0);
            celula.setColspan(4);
            tabela.addCell(celula);

            celula = new PdfPCell(new Phrase("Valor Bruto: " + Util.FormatarValor(pedidoBean.getTotal_bruto()), fontePadrao));
            celula.setBorder(0);
            celula.setColspan(3);
            tabela.addCell(celula);

            // Without a discount, an empty 3-span cell holds the slot so "Valor Líquido" stays in
            // the last four columns of the row.
            if(pedidoBean.getDesconto() > 0) {
                celula = new PdfPCell(new Phrase("Desconto: " + Util.FormatarValor(pedidoBean.getDesconto()), fontePadrao));
                celula.setBorder(0);
                celula.setColspan(3);
                tabela.addCell(celula);
            } else{
                celula = new PdfPCell(new Phrase("", fontePadrao));
                celula.setBorder(0);
                celula.setColspan(3);
                tabela.addCell(celula);
            }

            celula = new PdfPCell(new Phrase("Valor Líquido: " + Util.FormatarValor(pedidoBean.getTotal_liquido()), fontePadrao));
            celula.setBorder(0);
            celula.setColspan(4);
            tabela.addCell(celula);

            document.add(tabela);

            criarLinhaTracejada(document);
            tabela = new PdfPTable(8);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);

            String value = "";
            try {
                // Uses the registered client's name when the client code is non-zero and the name
                // is not empty; otherwise uses the name typed on the order. Any exception reading
                // the client prints just the label.
                if (!(cliente.getCodigo() == 0) && !"".equals(cliente.getNome())) {
                    value = cliente.getNome();
                    celula = new PdfPCell(new Phrase("Cliente: " + value, fontePadrao));
                } else {
                    value = pedidoBean.getNomeCliente();
                    celula = new PdfPCell(new Phrase("Cliente: " + value, fontePadrao));
                }
            }catch (Exception e){
                celula = new PdfPCell(new Phrase("Cliente: ", fontePadrao));
            }
            celula.setBorder(0);
            celula.setColspan(8);
            tabela.addCell(celula);

            // Each client field below has its own try block, so a failing field still produces its
            // label and the remaining fields are still drawn.
            try {
                value = "Endereço: " + cliente.getEndereco();
                // The house number is appended only when it is not null, for example "Endereço:
                // Rua A, N. 10".
                if(cliente.getNumero() != null){
                    value += ", N. " + cliente.getNumero();
                }
                celula = new PdfPCell(new Phrase(value, fontePadrao));
                celula.setBorder(0);
                celula.setColspan(8);
                tabela.addCell(celula);
            }catch (Exception e){
                celula = new PdfPCell(new Phrase("Endereço: ", fontePadrao));
                celula.setBorder(0);
                celula.setColspan(8);
                tabela.addCell(celula);
            }

            document.add(tabela);

            tabela = new PdfPTable(8);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);

            // Second client row: neighbourhood, city and mobile, spanning 4+2+2 of 8 columns.
            try {
                celula = new PdfPCell(new Phrase("Bairro: " + cliente.getBairro(), fontePadrao));
                celula.setBorder(0);
                celula.setColspan(4);
                tabela.addCell(celula);
            }catch (Exception e){
                celula = new PdfPCell(new Phrase("Bairro: ", fontePadrao));
                celula.setBorder(0);
                celula.setColspan(4);
                tabela.addCell(celula);
            }

            try {
                String xCidade = "";
                if(cliente.getCidade() != null){
                    xCidade = cliente.getCidade();
                }
                celula = new PdfPCell(new Phrase("Cidade: " + xCidade, fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);
            }catch (Exception e){
                String xCidade = "";
                if(cliente != null && cliente.getCidade() != null){
                    xCidade = cliente.getCidade();
                }
                celula = new PdfPCell(new Phrase("Cidade: ", fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);
            }

            try {
                // The mobile number goes through Util.formataCelular; if that call or the client
                // lookup throws, only the label is printed.
                celula = new PdfPCell(new Phrase("Celular: " + Util.formataCelular(cliente.getCelular()), fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);
            }catch (Exception e){
                celula = new PdfPCell(new Phrase("Celular: ", fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                tabela.addCell(celula);
            }

            document.add(tabela);

            tabela = new PdfPTable(8);
            tabela.setWidthPercentage(100f);
            tabela.getDefaultCell().setBorder(0);

            try {
                celula = new PdfPCell(new Phrase("Email: " + cliente.getEmail(), fontePadrao));
                celula.setBorder(0);
                celula.setColspan(4);
                tabela.addCell(celula);
            }catch (Exception e){
                celula = new PdfPCell(new Phrase("Email: ", fontePadrao));
                celula.setBorder(0);
                celula.setColspan(4);
                tabela.addCell(celula);
            }

            try{
                // The reference-point cell is added only when the value is neither null nor empty,
                // so the email can be the only cell in this row.
                if(!(cliente.getEnd_pont_ref_entrega() == null) && !"".equals(cliente.getEnd_pont_ref_entrega())) {
                    String xPontoRef = "";
                    if (cliente.getEnd_pont_ref_entrega() != null) {
                        xPontoRef = cliente.getEnd_pont_ref_entrega();
                    }
                    celula = new PdfPCell(new Phrase("Ponto Referencia: " + xPontoRef, fontePadrao));
                    celula.setBorder(0);
                    celula.setColspan(4);
                    tabela.addCell(celula);
                }
            }catch (Exception e){
                celula = new PdfPCell(new Phrase("Ponto Referencia: " , fontePadrao));
                celula.setBorder(0);
                celula.setColspan(4);
                tabela.addCell(celula);
            }

            document.add(tabela);
            criarLinhaTracejada(document);

            try {
                // Column headings for the item rows. The 20-span Produto heading covers the 4
                // image columns plus the 16 description columns of each item table built in
                // GerarPDF.
                tabela = new PdfPTable(36);
                tabela.setWidthPercentage(100f);
                tabela.getDefaultCell().setBorder(0);

                celula = new PdfPCell(new Phrase("Produto",fontePadrao));
                celula.setBorder(0);
                celula.setColspan(20);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Unid.",fontePadrao));
                celula.setBorder(0);
                celula.setColspan(2);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Qtde",fontePadrao));
                celula.setBorder(0);
                celula.setColspan(4);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Valor Unit.",fontePadrao));
                celula.setBorder(0);
                celula.setColspan(5);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                celula = new PdfPCell(new Phrase("Valor Total.",fontePadrao));
                celula.setBorder(0);
                celula.setColspan(5);
                celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tabela.addCell(celula);

                document.add(tabela);
            }catch (Exception e){

            }
            // Separator between the header and the first item on every page.
            criarLinhaTracejada(document);
        }
    }

    // linha separadora: célula vazia com borda inferior ocupando toda a largura
    private void criarLinhaTracejada(Document document) throws Exception {
        // Builds and adds a one-cell table at full width. It also overwrites the shared tabela
        // field, which callers must not rely on afterwards.
        tabela = new PdfPTable(1);
        tabela.setWidthPercentage(100f);

        PdfPCell cell = new PdfPCell(new Paragraph(""));
        cell.setBorder(Rectangle.BOTTOM);

        tabela.addCell(cell);
        document.add(tabela);
    }

    /**
     * Holds the message of the last failed GerarPDF call. It is null before any failure and is not
     * cleared by a later success.
     */
    public String getError(){
        return this.error;
    }

    /**
     * Path fixed in the constructor. It is returned whether or not the PDF was generated.
     */
    public String getPathPDF() {
        return pathPDF;
    }

    /**
     * Content URI for the generated file. It is null until a GerarPDF call completes successfully.
     */
    public Uri getUri() {
        return uri;
    }
}
