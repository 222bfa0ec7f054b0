// Stand-in for the company's back end (which can't be had): a small JDK-only HTTP server that answers
// the app's calls from the data files in stubs/server/data and from what
// the app sends it (orders, clients, message and catalogue acknowledgements, goal edits), and serves
// the update package data/pedidos.apk (a stand-in file) at path_download_apk.
// The device licence stays in force: device release, release polling, device listing and release
// deletion always refuse; the version check never revokes (it only gives the current version).
// Listens on 127.0.0.1 only. Run: javac -d /tmp/x stubs/server/java/servidor/*.java && java -cp /tmp/x servidor.Servidor
package servidor;

import static servidor.Json.inteiro;
import static servidor.Json.mapa;
import static servidor.Json.num;
import static servidor.Json.texto;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Servidor {

    /** A reply with its own status and content type (images, SOAP). */
    record Resposta(int status, String tipo, byte[] corpo) {
    }

    /** One request: method, path, body and the form/query fields merged. */
    static final class Req {
        final String metodo, caminho, corpo;
        final Map<String, String> p = new HashMap<>();

        Req(String metodo, URI uri, String tipo, String corpo) {
            this.metodo = metodo;
            this.caminho = uri.getPath();
            this.corpo = corpo;
            campos(uri.getRawQuery());
            if (tipo == null ? corpo.contains("=") && !corpo.startsWith("<") : tipo.contains("urlencoded")) campos(corpo);
        }

        private void campos(String texto) {
            if (texto == null || texto.isEmpty()) return;
            for (String par : texto.split("&")) {
                int i = par.indexOf('=');
                String k = i < 0 ? par : par.substring(0, i), v = i < 0 ? "" : par.substring(i + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String s(String k) {
            return p.getOrDefault(k, "");
        }

        int i(String k) {
            return inteiro(p.get(k));
        }

        LocalDate d(String k) {
            return data(p.get(k));
        }
    }

    private static final String[] CHAVES_CLIENTE = {"nome_cliente", "nome_fantasia", "endereco", "bairro", "numero",
            "cep", "codcid", "cpf_cnpj", "ie_rg", "contato", "fone", "celular", "email", "observacao", "telefone2",
            "celular2", "responsavel"};
    /** Tags of XMLCliente (form field CLIENTE, SOAP XMLCliente) in the order of CHAVES_CLIENTE. */
    private static final String[] TAGS_XML_CLIENTE = {"nome", "nomeFantasia", "endereco", "bairro", "numero", "cep",
            "codCid", "cpf_cnpj", "ie_rg", "contato", "fone", "celular", "email", "observacao", "telefone2",
            "celular2", "responsavel"};
    /** Tags of the client block inside an order XML in the order of CHAVES_CLIENTE. */
    private static final String[] TAGS_PEDIDO_CLIENTE = {"razao", "fantasia", "logradouro", "bairro", "numero", "cep",
            "codCidade", "cpfCnpj", "ieRg", "contato", "fone1", "celular1", "email", "observacao", "fone2",
            "celular2", "responsavel"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Object> dados = new LinkedHashMap<>();
    private long meses; // months from the data's mes_referencia to now
    private final Map<String, Function<Req, Object>> rotas = new HashMap<>();
    private final List<Map<String, Object>> clientes = new ArrayList<>();
    private final List<Map<String, Object>> pedidos = new ArrayList<>();
    private final List<String> pedidosRecebidos = new ArrayList<>();
    private final List<Map<String, Object>> clientesRecebidos = new ArrayList<>();
    private final List<Map<String, Object>> mensagensConfirmadas = new ArrayList<>();
    private final List<Map<String, Object>> catalogosConfirmados = new ArrayList<>();
    private final List<Map<String, Object>> metasGravadas = new ArrayList<>();
    private final List<String> chamadas = new ArrayList<>();
    private int lote, seqServidor;
    private volatile boolean eco;

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data files of dadosDir. */
    public static Servidor iniciar(int porta, Path dadosDir) {
        try {
            return new Servidor(porta, dadosDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        Servidor s = iniciar(porta, dir);
        s.eco = true;
        System.out.println("Servidor em http://127.0.0.1:" + s.getPorta() + " (dados: " + dir.toAbsolutePath() + ")");
    }

    private Servidor(int porta, Path dir) throws IOException {
        List<String> textos = new ArrayList<>();
        try (Stream<Path> arquivos = Files.list(dir)) {
            for (Path a : arquivos.filter(a -> a.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                textos.add(Files.readString(a));
                dados.putAll(mapaDe(Json.ler(textos.get(textos.size() - 1))));
            }
        }
        // the data's dates are written for its mes_referencia: all move by the months from it to now
        if (!texto(dados.get("mes_referencia")).isEmpty())
            meses = ChronoUnit.MONTHS.between(YearMonth.parse(texto(dados.get("mes_referencia"))), YearMonth.now());
        for (String tx : textos) dados.putAll(mapaDe(Json.ler(deslocar(tx))));
        for (Map<String, Object> m : t("metas")) m.put("mes", Math.floorMod(inteiro(m.get("mes")) - 1 + meses, 12) + 1);
        for (Map<String, Object> c : t("clientes")) clientes.add(new LinkedHashMap<>(c));
        Path historico = dir.resolve("pedidos.xml");
        if (Files.exists(historico)) {
            try {
                for (Map<String, Object> p : lerPedidos(deslocar(Files.readString(historico)), 1, 0, false)) guardar(p);
            } catch (Exception e) {
                throw new IOException("pedidos.xml inválido: " + e.getMessage(), e);
            }
        }
        rotasLiberacao();
        rotasImportacao();
        rotasEnvio();
        rotasRelatorios();
        byte[] apk = Files.exists(dir.resolve("pedidos.apk")) ? Files.readAllBytes(dir.resolve("pedidos.apk")) : new byte[0];
        rota("/download/pedidos.apk", r -> new Resposta(200, "application/vnd.android.package-archive", apk));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), porta), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "servidor");
            th.setDaemon(true);
            return th;
        });
        http.setExecutor(executor);
        http.createContext("/", this::atender);
        http.start();
    }

    public int getPorta() {
        return http.getAddress().getPort();
    }

    public void parar() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Each order received by cadastrar_pedido, as a {@code <pedidos><pedido>...</pedido></pedidos>} XML. */
    public synchronized List<String> getPedidosRecebidos() {
        return new ArrayList<>(pedidosRecebidos);
    }

    /** Clients registered by the app (cadastrar_clientes, /Clientes/CadastrarML, SOAP, new client in an order). */
    public synchronized List<Map<String, Object>> getClientesRecebidos() {
        return new ArrayList<>(clientesRecebidos);
    }

    /** Message acknowledgements: {empresa, vendedor, id, msg}. */
    public synchronized List<Map<String, Object>> getMensagensConfirmadas() {
        return new ArrayList<>(mensagensConfirmadas);
    }

    /** Catalogue acknowledgements: {empresa, vendedor, catalogos}. */
    public synchronized List<Map<String, Object>> getCatalogosConfirmados() {
        return new ArrayList<>(catalogosConfirmados);
    }

    /** Goal edits: {idEquipe, idVendedor, valorMeta, valorMetaPremium}. */
    public synchronized List<Map<String, Object>> getMetasGravadas() {
        return new ArrayList<>(metasGravadas);
    }

    /** The version buscar_versao_software answers from now on (above app_version the app asks for the update). */
    public synchronized void setVersaoSoftware(int versao) {
        config().put("versao_software", versao);
    }

    /** Every request received, as "METHOD /path". */
    public synchronized List<String> getChamadas() {
        return new ArrayList<>(chamadas);
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private void rota(String caminho, Function<Req, Object> f) {
        rotas.put(caminho, f);
    }

    private void atender(HttpExchange ex) {
        try (ex) {
            String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String tipo = ex.getRequestHeaders().getFirst("Content-Type");
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI(), tipo, corpo);
            Object res;
            synchronized (this) {
                chamadas.add(r.metodo + " " + r.caminho);
                if (eco) System.out.println(r.metodo + " " + r.caminho + " " + r.p.keySet());
                res = responder(r, tipo);
            }
            enviar(ex, res);
        } catch (IOException e) {
            // the client went away (HttpReq opens a POST it never completes before its GET)
        }
    }

    private Object responder(Req r, String tipo) {
        try {
            if ((tipo != null && tipo.contains("text/xml")) || r.caminho.equals("/soap")) return soap(r);
            Function<Req, Object> f = rotas.get(r.caminho);
            if (f != null) return f.apply(r);
            if (r.caminho.startsWith("/ws_consulta_cnpj")) return consultaCnpj(digitos(r.caminho));
            return new Resposta(404, "application/json; charset=utf-8",
                    Json.escrever(mapa("error", "1", "msg", "Caminho desconhecido: " + r.caminho)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            String msg = "Erro no servidor: " + e;
            return mapa("error", "1", "msg", msg, "msgError", msg);
        }
    }

    private static void enviar(HttpExchange ex, Object res) throws IOException {
        Resposta r;
        if (res instanceof Resposta) r = (Resposta) res;
        else if (res instanceof String) r = new Resposta(200, "text/plain; charset=utf-8", ((String) res).getBytes(StandardCharsets.UTF_8));
        else r = new Resposta(200, "application/json; charset=utf-8", Json.escrever(res).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", r.tipo());
        ex.sendResponseHeaders(r.status(), r.corpo().length == 0 ? -1 : r.corpo().length);
        if (r.corpo().length > 0) ex.getResponseBody().write(r.corpo());
    }

    // ------------------------------------------------------------------------------------------
    // A. Licence (always refused) and version

    private void rotasLiberacao() {
        rota("/dispositivo_liberar", r -> mapa("error", "1", "msg", "Dispositivo não autorizado. A liberação é feita pela empresa."));
        rota("/verificaLiberacao", r -> "NAO_LIBERADO");
        rota("/dispositivo_listar", r -> mapa("error", "1", "msg", "Consulta de dispositivos não autorizada."));
        rota("/excluir_liberacao", r -> mapa("error", "1", "msg", "Exclusão de liberação não autorizada."));
        rota("/buscar_versao_software", r -> mapa("versao_software", inteiro(config().get("versao_software"))));
    }

    // ------------------------------------------------------------------------------------------
    // B/C. Login sync and imports

    private void rotasImportacao() {
        rota("/get_catalogo", r -> {
            int v = r.i("vendedor");
            Set<Integer> lidas = new LinkedHashSet<>();
            for (Map<String, Object> m : mensagensConfirmadas)
                if (inteiro(m.get("empresa")) == r.i("empresa") && inteiro(m.get("vendedor")) == v) lidas.add(inteiro(m.get("id")));
            List<Object> msgs = new ArrayList<>();
            for (Map<String, Object> m : t("mensagens")) {
                int dest = inteiro(m.get("vendedor"));
                if ((dest == 0 || dest == v) && !lidas.contains(inteiro(m.get("id_msg"))))
                    msgs.add(mapa("id_msg", m.get("id_msg"), "mensagem", m.get("mensagem")));
            }
            return mapa("error", "0", "msg", "", "usuario", usuario(v), "mensagens", msgs, "catalogo", t("catalogo"));
        });
        rota("/confirmar_recebimento", r -> {
            catalogosConfirmados.add(mapa("empresa", r.i("empresa"), "vendedor", r.i("vendedor"), "catalogos", r.s("catalogos")));
            return mapa("error", "0", "msg", "");
        });
        rota("/importar_dados", this::importarDados);
        rota("/buscar_usuarios", r -> t("usuarios").isEmpty() ? List.of(mapa("error", "Nenhum usuário cadastrado")) : t("usuarios"));
        rota("/Empresa/Find", r -> {
            Map<String, Object> e = empresa(r.i("empresa"));
            return mapa("empresa", e == null ? null : mapa("id_empresa", e.get("id_empresa"), "fantasia", e.get("fantasia")));
        });
        rota("/buscar_clientes", r -> {
            int e = r.i("empresa"), v = r.i("vendedor");
            Set<Integer> ids = ids(carteira(v));
            List<Object> pend = new ArrayList<>();
            Object lidos = r.s("cli_pendentes").isBlank() ? List.of() : Json.ler(r.s("cli_pendentes"));
            for (Object o : (List<?>) lidos) {
                String doc = texto(mapaDe(o).get("doc"));
                Map<String, Object> c = porDoc(doc);
                pend.add(mapa("doc", doc, "id_cliente", c == null ? 0 : c.get("id_cliente")));
            }
            return List.of(mapa("clientes", clientesJson(e, carteira(v))), mapa("dados_ult_compra", dadosUltCompra(e, ids)),
                    mapa("credito", filtrar("credito", "id_cliente", ids)), mapa("parametros", parametros(e)),
                    mapa("vend_equipes", vendEquipes(v)), mapa("equipes", equipes()),
                    mapa("faltas_devs", filtrar("faltas_devs", "idCliente", ids)), mapa("metaVendas", metaVendas(v)),
                    mapa("clientes_fpagto", filtrar("clientes_fpagto", "idCliente", ids)),
                    mapa("devolucoes", filtrar("devolucoes", "idCliente", ids)), mapa("cli_pendentes", pend),
                    mapa("previsoes", previsoes(e, ids)));
        });
        rota("/buscar_fpagtos", r -> t("fpagtos"));
        rota("/buscar_produtos", r -> {
            // ImportarDadosJSONActivity sends neither field and reads a plain array of products
            if (!r.p.containsKey("prod_inativo") && !r.p.containsKey("versao_int")) return produtos(false);
            return mapa("error", "0", "msg", "", "produtos", produtos("S".equals(r.s("prod_inativo"))),
                    "desc_progressivo", t("desc_progressivo"), "kits", t("kits"));
        });
        rota("/buscar_tabela_preco", r -> List.of(mapa("tabelas", t("tabelas")), mapa("tab_prod_preco", tabProdPreco()),
                mapa("tab_preco_fpagto", t("tab_preco_fpagto")),
                mapa("tab_preco_cliente", tabPrecoCliente(ids(carteira(r.i("vendedor")))))));
        rota("/buscar_rotas", r -> t("rotas"));
        rota("/buscar_itens_pedido", r -> itensDebito(ids(carteira(r.i("vendedor")))));
        rota("/buscar_cidades", r -> mapa("error", "0", "msg", "", "cidades", t("cidades"), "videos_ajuda", t("videos_ajuda"),
                "configuracao", mapa("path_download_apk", texto(config().get("path_download_apk"))),
                "sugestao_compra", sugestaoCompra(r.i("empresa"), ids(carteira(r.i("vendedor"))))));
        rota("/buscar_empresas", r -> t("empresas"));
        rota("/buscar_debito", r -> duplicatas(ids(carteira(r.i("vendedor")))));
        rota("/buscar_dados_confeccao", r -> mapa("error", "0", "msg", "", "cores", t("cores"), "tamanhos", t("tamanhos"),
                "grades", t("grades")));
        rota("/no_photo", r -> new Resposta(200, "image/png", Base64.getDecoder().decode(texto(config().get("no_photo")))));
        rota("/ImagensProdutos/GetQtdImagens", r -> String.valueOf(imagens(r.i("empresa")).size()));
        rota("/ImagensProdutos/GetImagensProdAtivos", r -> {
            List<Map<String, Object>> l = imagens(r.i("empresa"));
            int de = Math.min(Math.max(0, r.i("limit")), l.size());
            return mapa("error", "0", "msg", "", "imagens", l.subList(de, Math.min(de + 200, l.size())));
        });
        rota("/ImagensProdutos/GetProdutosImagemEmpresa", r -> imagens(r.i("empresa")).stream()
                .map(i -> i.get("idProduto")).distinct().map(id -> mapa("idProduto", id)).collect(Collectors.toList()));
        rota("/buscar_imagens_produtos", r -> imagens(r.i("empresa")).stream()
                .filter(i -> inteiro(i.get("idProduto")) == r.i("produto")).collect(Collectors.toList()));
    }

    private Object importarDados(Req r) {
        int e = r.i("empresa"), v = r.i("vendedor");
        List<Map<String, Object>> cart = carteira(v);
        Set<Integer> ids = ids(cart);
        Map<String, Object> par = parametros(e);
        List<Map<String, Object>> cls = clientesJson(e, cart);
        List<Map<String, Object>> dups = duplicatas(ids);
        Integer maior = null;
        for (Map<String, Object> p : pedidos(e, Set.of(v), null, null)) maior = Math.max(maior == null ? 0 : maior, inteiro(p.get("id")));
        double receber = 0, atraso = 0;
        for (Map<String, Object> d : dups) {
            double aberto = num(d.get("valor")) - num(d.get("val_pago"));
            receber += aberto;
            if (inteiro(d.get("atraso")) > 0) atraso += aberto;
        }
        LocalDate hoje = LocalDate.now();
        double vendaMes = total(pedidos(e, Set.of(v), hoje.withDayOfMonth(1), hoje.withDayOfMonth(hoje.lengthOfMonth())));
        List<Object> a = new ArrayList<>();
        a.add(mapa("clientes", cls.isEmpty() ? List.of(mapa("error", "Nenhum cliente para o vendedor " + v)) : cls));
        a.add(mapa("dados_ult_compra", dadosUltCompra(e, ids)));
        a.add(mapa("credito", filtrar("credito", "id_cliente", ids)));
        a.add(mapa("duplicatas", dups));
        a.add(mapa("produtos", produtos(Boolean.TRUE.equals(par.get("mostrarProdInativo")))));
        a.add(mapa("usuarios", t("usuarios")));
        a.add(mapa("fpagtos", t("fpagtos")));
        a.add(mapa("parametros", par));
        a.add(mapa());
        a.add(mapa("cores", t("cores")));
        a.add(mapa("tamanhos", t("tamanhos")));
        a.add(mapa("grades", t("grades")));
        a.add(mapa("metaVendas", metaVendas(v)));
        a.add(mapa("cliInativos", cliInativos(e, cart)));
        a.add(mapa("id_pedido_vendedor", maior));
        a.add(mapa("ultimo_pedido", maior == null ? 0 : maior));
        a.add(mapa("receberGeral", mapa("total", r2(receber))));
        a.add(mapa("receberGeralAtraso", mapa("total", r2(atraso))));
        a.add(mapa("venda_mes", mapa("total", r2(vendaMes))));
        a.add(mapa("itens_pedido", itensDebito(ids)));
        a.add(mapa("empresas", t("empresas")));
        a.add(mapa("rel_sazonalidade", relSazonalidade(e, ids)));
        a.add(mapa("tab_preco_cliente", tabPrecoCliente(ids)));
        a.add(mapa("configuracoes", mapa("path_download_apk", texto(config().get("path_download_apk")))));
        a.add(mapa("tabelas", t("tabelas")));
        a.add(mapa("tab_prod_preco", tabProdPreco()));
        a.add(mapa("tab_preco_fpagto", t("tab_preco_fpagto")));
        a.add(mapa("videos_ajuda", t("videos_ajuda")));
        a.add(mapa("equipes", equipes()));
        a.add(mapa("faltas_devs", filtrar("faltas_devs", "idCliente", ids)));
        a.add(mapa("desc_progressivo", t("desc_progressivo")));
        a.add(mapa("clientes_fpagto", filtrar("clientes_fpagto", "idCliente", ids)));
        a.add(mapa("devolucoes", filtrar("devolucoes", "idCliente", ids)));
        a.add(mapa("previsoes", previsoes(e, ids)));
        return a;
    }

    // ------------------------------------------------------------------------------------------
    // D. What the app sends

    private void rotasEnvio() {
        rota("/cadastrar_pedido", r -> {
            List<Map<String, Object>> lidos;
            try {
                lidos = lerPedidos(r.s("PEDIDO"), r.i("empresa"), r.i("idVendedor"), !"S".equals(r.s("nao_incluir_cliente")));
            } catch (Exception ex) {
                return mapa("error", "1", "msgError", "XML do pedido inválido: " + ex.getMessage());
            }
            if (lidos.isEmpty()) return mapa("error", "1", "msgError", "Nenhum pedido no XML enviado");
            lote++;
            for (Map<String, Object> p : lidos) {
                p.put("lote", lote);
                guardar(p);
                pedidosRecebidos.add(texto(p.get("xml")));
            }
            return mapa("error", "0", "msg", lidos.size() + " pedido(s) recebido(s)", "numLoteEnvio", lote);
        });
        rota("/cadastrar_clientes", r -> {
            List<Object> res = new ArrayList<>();
            try {
                for (Element c : filhos(xml(r.s("CLIENTE")).getDocumentElement(), "Cliente")) {
                    Map<String, Object> existe = porDoc(txt(c, "cpf_cnpj"));
                    int antigo = r.p.containsKey("OLD_CODIGO") ? r.i("OLD_CODIGO") : inteiro(txt(c, "codigo"));
                    if (existe != null) {
                        res.add(mapa("error", "", "clienteCadastrado", "Cliente já cadastrado com o código " + existe.get("id_cliente")));
                    } else {
                        Map<String, Object> novo = registrar(c, TAGS_XML_CLIENTE, inteiro(txt(c, "vendedor")), antigo, "cadastrar_clientes");
                        res.add(mapa("error", "", "clienteCadastrado", "", "codigo", novo.get("id_cliente"), "old_codigo", antigo));
                    }
                }
            } catch (Exception ex) {
                res.add(mapa("error", "XML do cliente inválido: " + ex.getMessage()));
            }
            if (res.isEmpty()) res.add(mapa("error", "Nenhum cliente no XML enviado"));
            return res;
        });
        rota("/Clientes/CadastrarML", r -> {
            try {
                int n = 0;
                for (Element c : filhos(xml(r.s("CLIENTE")).getDocumentElement(), "Cliente")) {
                    if (porDoc(txt(c, "cpf_cnpj")) != null) continue;
                    registrar(c, TAGS_XML_CLIENTE, inteiro(txt(c, "vendedor")), inteiro(txt(c, "codigo")), "CadastrarML");
                    n++;
                }
                return List.of(mapa("error", "0", "msg", n + " cliente(s) cadastrado(s)"));
            } catch (Exception ex) {
                return List.of(mapa("error", "1", "msg", "XML do cliente inválido: " + ex.getMessage()));
            }
        });
        rota("/confirmar_mensagem", r -> {
            Object lidas = r.s("mensagens").isBlank() ? List.of() : Json.ler(r.s("mensagens"));
            int n = 0;
            for (Object o : (List<?>) lidas) {
                Map<String, Object> m = mapaDe(o);
                Object id = m.containsKey("id") ? m.get("id") : m.containsKey("idMsg") ? m.get("idMsg") : m.get("id_msg");
                mensagensConfirmadas.add(mapa("empresa", r.i("empresa"), "vendedor", r.i("vendedor"), "id", inteiro(id), "msg", m.get("msg")));
                n++;
            }
            return mapa("error", "0", "msg", n + " mensagem(ns) confirmada(s)");
        });
        rota("/url_salvar_pedidos", r -> mapa("error", "0", "msg", "",
                "pedidos", pedidos(r.i("empresa"), Set.of(r.i("vendedor")), r.d("datai"), r.d("dataf")).stream()
                        .map(p -> p.get("xml")).collect(Collectors.toList()),
                "cores", t("cores"), "tamanhos", t("tamanhos")));
        rota("/Equipes/SalvarDadosMeta", r -> {
            if (r.i("idVendedor") <= 0) return mapa("error", "1", "msgError", "Vendedor não informado");
            metasGravadas.removeIf(m -> inteiro(m.get("idEquipe")) == r.i("idEquipe") && inteiro(m.get("idVendedor")) == r.i("idVendedor"));
            metasGravadas.add(mapa("idEquipe", r.i("idEquipe"), "idVendedor", r.i("idVendedor"),
                    "valorMeta", num(r.p.get("valorMeta")), "valorMetaPremium", num(r.p.get("valorMetaPremium"))));
            return mapa("error", "0", "msg", "Meta gravada");
        });
    }

    /** SOAP 1.1 (legacy mode "D"): getStatusServer and cadastrarCliente, dispatched on the body element. */
    private Object soap(Req r) {
        String metodo = "?", ns = "";
        try {
            Element corpo = filhos(xml(r.corpo).getDocumentElement(), "Body").get(0);
            Element m = filhos(corpo, null).get(0);
            metodo = nome(m);
            ns = m.getNamespaceURI() == null ? "" : m.getNamespaceURI();
            if (metodo.equals("getStatusServer")) return soapResposta(metodo, ns, "string", "TRUE");
            if (metodo.equals("cadastrarCliente")) {
                int codigo = -1;
                for (Element c : filhos(xml(txt(m, "XMLCliente")).getDocumentElement(), "Cliente")) {
                    Map<String, Object> existe = porDoc(txt(c, "cpf_cnpj"));
                    codigo = inteiro((existe != null ? existe
                            : registrar(c, TAGS_XML_CLIENTE, inteiro(txt(c, "vendedor")), inteiro(txt(c, "codigo")), "SOAP cadastrarCliente"))
                            .get("id_cliente"));
                }
                return soapResposta(metodo, ns, "int", String.valueOf(codigo));
            }
        } catch (Exception e) {
            return soapFalha("Requisição SOAP inválida: " + e.getMessage());
        }
        return soapFalha("Método não disponível: " + metodo);
    }

    private static Resposta soapResposta(String metodo, String ns, String tipo, String valor) {
        return soapEnvelope(200, "<ns1:" + metodo + "Response xmlns:ns1=\"" + ns + "\"><return xsi:type=\"xsd:" + tipo + "\">"
                + valor + "</return></ns1:" + metodo + "Response>");
    }

    private static Resposta soapFalha(String msg) {
        return soapEnvelope(500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
                + msg.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></SOAP-ENV:Fault>");
    }

    private static Resposta soapEnvelope(int status, String corpo) {
        String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope"
                + " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>" + corpo + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        return new Resposta(status, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** F1: the public CNPJ registry the app looks up (entries in the data table "cnpjs"). */
    private Object consultaCnpj(String cnpj) {
        for (Map<String, Object> c : t("cnpjs")) {
            if (digitos(c.get("cnpj")).equals(cnpj)) {
                Map<String, Object> m = mapa("status", "OK", "message", "");
                m.putAll(c);
                return m;
            }
        }
        return mapa("status", "ERROR", "message", "CNPJ " + cnpj + " não encontrado", "cnpj", cnpj);
    }

    // ------------------------------------------------------------------------------------------
    // E. Online queries and reports (computed from the orders held)

    private void rotasRelatorios() {
        rota("/Pedidos/FiltrarDadosPedido", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> p : pedidos(r.i("empresa"), Set.of(r.i("vendedor")), r.d("datai"), r.d("dataf")))
                if ((r.s("cliente").isBlank() || inteiro(p.get("cliente")) == r.i("cliente"))
                        && (!"S".equals(r.s("somenteFaturado")) || "S".equals(p.get("faturado")))) l.add(p);
            return mapa("error", "0", "totais", mapa("qtd", l.size(), "total", r2(total(l))),
                    "pedidos", l.stream().map(this::pedidoJson).collect(Collectors.toList()));
        });
        rota("/Clientes/ListaUltItensComprados", r -> {
            Map<Integer, Map<String, Object>> ultimos = new LinkedHashMap<>();
            for (Map<String, Object> p : pedidos(r.i("empresa"), null, null, null))
                if (inteiro(p.get("cliente")) == r.i("cliente")) for (Map<String, Object> it : itens(p)) ultimos.put(inteiro(it.get("id_produto")), it);
            List<Object> l = new ArrayList<>();
            ultimos.values().stream().sorted(Comparator.comparing(it -> texto(it.get("descricao")))).forEach(it -> {
                Map<String, Object> prod = produto(inteiro(it.get("id_produto")));
                l.add(mapa("descricao", it.get("descricao"), "id_produto", inteiro(it.get("id_produto")), "observacao", it.get("observacao"),
                        "referencia", it.get("referencia"), "qtd", num(it.get("quantidade")), "valor_unitario", num(it.get("unitario")),
                        "valor_total", num(it.get("total")), "preco_venda", prod == null ? num(it.get("unitario")) : num(prod.get("preco_venda"))));
            });
            return mapa("error", "0", "msg", "", "produtos", l);
        });
        rota("/PrevCompra/getDetalheRecompra", r -> {
            List<Object> l = new ArrayList<>();
            Map<String, Object> ultimo = null;
            for (Map<String, Object> p : pedidos(r.i("idEmpresa"), null, null, null))
                if (inteiro(p.get("cliente")) == r.i("idCliente")) ultimo = p;
            if (ultimo != null) l.add(pedidoJson(ultimo));
            return mapa("error", "0", "msg", "", "pedidos", l);
        });
        rota("/detalhe_ticket_ve", r -> {
            Map<Integer, List<Map<String, Object>>> porVendedor = new TreeMap<>();
            for (Map<String, Object> p : pedidosEscopo(r))
                porVendedor.computeIfAbsent(inteiro(p.get("vendedor")), k -> new ArrayList<>()).add(p);
            List<Object> l = new ArrayList<>();
            porVendedor.forEach((v, ps) -> l.add(mapa("nomeVendedor", nomeVendedor(v), "qtdPedidos", ps.size(),
                    "qtdCli", ps.stream().map(p -> p.get("cliente")).distinct().count(), "total_vendido", r2(total(ps)))));
            return mapa("error", "0", "msg", "", "detalhe", l);
        });
        rota("/detalhe_cli_novo", r -> mapa("error", "0", "msg", "", "detalhe", clientesNovos(r, r.d("datai"), r.d("dataf")).stream()
                .map(c -> mapa("nomeCli", c.get("nome_cliente"), "dtCadastro", c.get("dtCadastro"), "nomeCidade", cidade(c),
                        "nomeVendedor", nomeVendedor(inteiro(c.get("vendedor"))))).collect(Collectors.toList())));
        rota("/detalhe_ticket_cli", r -> {
            Map<Integer, List<Map<String, Object>>> porCliente = new TreeMap<>();
            for (Map<String, Object> p : pedidosEscopo(r)) porCliente.computeIfAbsent(inteiro(p.get("cliente")), k -> new ArrayList<>()).add(p);
            List<Object> l = new ArrayList<>();
            porCliente.forEach((id, ps) -> {
                Map<String, Object> c = cliente(id);
                l.add(mapa("nomeCli", nomeCliente(ps.get(0)), "totalComprado", r2(total(ps)), "dtCadastro", c == null ? null : c.get("dtCadastro"),
                        "cidade", c == null ? cidadePedido(ps.get(0)) : cidade(c), "dtUltPedido", ps.get(ps.size() - 1).get("data")));
            });
            return mapa("error", "0", "msg", "", "detalhe", l);
        });
        rota("/detalhe_ticket_fat", r -> mapa("error", "0", "msg", "", "detalhe", faturados(r, r.d("datai"), r.d("dataf")).stream()
                .map(p -> mapa("idPedido", p.get("id"), "nomeCli", nomeCliente(p), "cidCli", cidadePedido(p),
                        "nomeVendedor", nomeVendedor(inteiro(p.get("vendedor"))), "dtFaturamento", p.get("dt_faturamento"),
                        "qtdItens", itens(p).size(), "valorDesconto", num(p.get("valor_desconto")), "valorLiquido", num(p.get("valor_liquido")),
                        "formaPagto", texto(fpagto(inteiro(p.get("fpagto"))).get("descricao")))).collect(Collectors.toList())));
        rota("/buscar_resumo_ticket_medio", r -> resumo(r, r.d("datai"), r.d("dataf")));
        rota("/buscar_resumo_movimentacao", r -> {
            int ano = r.i("ano") > 0 ? r.i("ano") : LocalDate.now().getYear();
            LocalDate di = LocalDate.of(ano, 1, 1), df = LocalDate.of(ano, 12, 31);
            Map<String, Object> res = resumo(r, di, df);
            List<Map<String, Object>> peds = pedidosEscopo(r, di, df);
            List<Map<String, Object>> novos = clientesNovos(r, di, df);
            int ativos = (int) clientesDe(escopo(r)).stream().filter(c -> !"N".equals(c.get("ativo"))).count();
            List<Object> vendas = new ArrayList<>(), cliNovos = new ArrayList<>(), atendidos = new ArrayList<>();
            for (int mes = 1; mes <= 12; mes++) {
                final int m = mes;
                List<Map<String, Object>> doMes = peds.stream().filter(p -> data(p.get("data")).getMonthValue() == m).collect(Collectors.toList());
                long qtdNovos = novos.stream().filter(c -> data(c.get("dtCadastro")).getMonthValue() == m).count();
                if (!doMes.isEmpty()) {
                    vendas.add(mapa("ano", ano, "mes", mes, "total", r2(total(doMes))));
                    atendidos.add(mapa("ano", ano, "mes", mes, "qtd", doMes.stream().map(p -> p.get("cliente")).distinct().count(), "cliAtivos", ativos));
                }
                if (qtdNovos > 0) cliNovos.add(mapa("ano", ano, "mes", mes, "qtd", qtdNovos));
            }
            res.put("res_venda_mensal", vendas);
            res.put("res_cli_novos", cliNovos);
            res.put("res_cli_atendidos", atendidos);
            return res;
        });
        rota("/buscar_venda_equipe", r -> {
            int eq = r.i("idEquipe");
            LocalDate di = r.d("datai"), df = r.d("dataf");
            LocalDate mesMeta = di != null ? di : LocalDate.now();
            List<Map<String, Object>> l = new ArrayList<>();
            double metaEquipe = 0, premiumEquipe = 0;
            Set<Integer> vs = linha("equipes", "idWeb", eq) == null ? Set.of() : escopo(0, eq, 0);
            for (int v : vs) {
                Map<String, Object> gravada = metasGravadas.stream()
                        .filter(m -> inteiro(m.get("idEquipe")) == eq && inteiro(m.get("idVendedor")) == v).findFirst().orElse(null);
                double meta = gravada != null ? num(gravada.get("valorMeta")) : meta(v, mesMeta, "vendas");
                double premium = gravada != null ? num(gravada.get("valorMetaPremium")) : meta(v, mesMeta, "premium");
                List<Map<String, Object>> ps = pedidos(r.i("empresa"), Set.of(v), di, df);
                metaEquipe += meta;
                premiumEquipe += premium;
                l.add(mapa("idEquipe", eq, "idVendedor", v, "nomeVendedor", nomeVendedor(v), "metaVenda", meta, "metaVendaPremium", premium,
                        "valorVendido", r2(total(ps)), "valorAnterior", r2(total(pedidos(r.i("empresa"), Set.of(v), r.d("dataiAntes"), r.d("datafAntes")))),
                        "qtdCliAtendidos", ps.stream().map(p -> p.get("cliente")).distinct().count()));
            }
            for (Map<String, Object> m : l) {
                m.put("metaVendaEquipe", r2(metaEquipe));
                m.put("metaVendaEquipePremium", r2(premiumEquipe));
            }
            return mapa("error", "0", "msg", "", "vendas", l);
        });
        rota("/Equipes/getVendaDiariaEquipe", r -> {
            Set<Integer> vs = escopo(r.i("vendedor"), r.i("idEquipe"), r.i("nivel"));
            List<Map<String, Object>> ps = pedidos(r.i("empresa"), vs, r.d("datai"), r.d("dataf"));
            Map<Integer, Double> porDia = new TreeMap<>();
            Map<String, Map<String, Object>> porCidade = new LinkedHashMap<>();
            for (Map<String, Object> p : ps) {
                porDia.merge(data(p.get("data")).getDayOfMonth(), num(p.get("valor_liquido")), Double::sum);
                int v = inteiro(p.get("vendedor"));
                Map<String, Object> c = porCidade.computeIfAbsent(cidadePedido(p) + "|" + v,
                        k -> mapa("cidade", cidadePedido(p), "id_usuario", v, "nome", nomeVendedor(v), "total_vendido", 0.0));
                c.put("total_vendido", r2(num(c.get("total_vendido")) + num(p.get("valor_liquido"))));
            }
            List<Object> dias = new ArrayList<>(), vendedores = new ArrayList<>();
            porDia.forEach((dia, tot) -> dias.add(mapa("dia", dia, "total_vendido", r2(tot))));
            for (int v : vs) vendedores.add(mapa("id_vendedor", v, "nome", nomeVendedor(v),
                    "total_vendido", r2(total(ps.stream().filter(p -> inteiro(p.get("vendedor")) == v).collect(Collectors.toList()))))); 
            return mapa("error", "0", "msg", "", "vendas", dias, "vendedores_equipe", vendedores,
                    "venda_hoje", r2(total(pedidos(r.i("empresa"), vs, LocalDate.now(), LocalDate.now()))),
                    "cidades_atendidas", new ArrayList<>(porCidade.values()));
        });
        rota("/Equipes/GetDetalheVendasPorEquipe", r -> {
            List<Map<String, Object>> ps = pedidos(r.i("empresa"), Set.of(r.i("idVendedor")), r.d("datai"), r.d("dataf"));
            java.util.Collections.reverse(ps);
            int de = Math.min((Math.max(1, r.i("page")) - 1) * 10, ps.size());
            return mapa("error", "0", "msg", "", "detalhes",
                    ps.subList(de, Math.min(de + 10, ps.size())).stream().map(this::pedidoJson).collect(Collectors.toList()));
        });
        rota("/SugestaoCompra/GetPositivacaoClientes", r -> {
            int a = 0, b = 0, c = 0;
            for (Map<String, Object> cli : clientesDe(escopo(r.i("vendedor"), r.i("idEquipe"), r.i("nivel")))) {
                int dias = diasSemComprar(r.i("empresa"), cli);
                if (dias <= r.i("diasNivelA")) a++;
                else if (dias >= r.i("diasNivelC")) c++;
                else b++;
            }
            return mapa("error", "0", "msg", "", "positivacao", mapa("nivelA", mapa("qtd_clientes", a),
                    "nivelB", mapa("qtd_clientes", b), "nivelC", mapa("qtd_clientes", c)));
        });
        rota("/ML/FiltrarPedidos", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : t("pedidos_ml")) {
                if (!entre(data(p.get("data")), r.d("datai"), r.d("dataf"))) continue;
                List<Object> its = new ArrayList<>();
                double tot = 0;
                for (Map<String, Object> it : Servidor.<Map<String, Object>>listaDe(p.get("itensPedidoBean"))) {
                    Map<String, Object> prod = produto(inteiro(it.get("id_produto")));
                    double vf = r2(num(it.get("quantidade")) * num(it.get("valor")));
                    tot += vf;
                    its.add(mapa("id_produto", it.get("id_produto"), "referencia", prod == null ? "" : prod.get("referencia"),
                            "produto", prod == null ? "" : prod.get("descricao"), "quantidade", it.get("quantidade"), "valor", it.get("valor"),
                            "valor_final", vf));
                }
                l.add(mapa("numPedidoML", p.get("numPedidoML"), "pedidoMLFull", p.get("pedidoMLFull"), "data", p.get("data"),
                        "clienteML", p.get("clienteML"), "itensPedidoBean", its, "valor_total", r2(tot)));
            }
            int de = Math.min((Math.max(1, r.i("page")) - 1) * 50, l.size());
            List<Object> pagina = l.subList(de, Math.min(de + 50, l.size()));
            return mapa("error", "0", "msg", "", "pedidos", pagina, "qtd_pedidos", pagina.size(),
                    "id_fpagto", inteiro(config().get("id_fpagto_ml")));
        });
    }

    /** Ticket blocks of the annual summary and ticket report for the sellers in scope. */
    private Map<String, Object> resumo(Req r, LocalDate di, LocalDate df) {
        List<Map<String, Object>> ps = pedidosEscopo(r, di, df), fat = faturados(r, di, df);
        long clis = ps.stream().map(p -> p.get("cliente")).distinct().count();
        long vends = ps.stream().map(p -> p.get("vendedor")).distinct().count();
        return mapa("error", "0", "msg", "", "ticket_fat", mapa("ticket", fat.isEmpty() ? 0.0 : r2(total(fat) / fat.size())),
                "ticket_cli", mapa("ticket", clis == 0 ? 0.0 : r2(total(ps) / clis)),
                "ticket_vendedor", mapa("ticket", vends == 0 ? 0.0 : r2(total(ps) / vends)),
                "clientes_novos", mapa("qtd", clientesNovos(r, di, df).size()));
    }

    // ------------------------------------------------------------------------------------------
    // Orders held (history in data/pedidos.xml plus the ones received)

    private List<Map<String, Object>> lerPedidos(String texto, int empresa, int vendedor, boolean incluirCliente) throws Exception {
        List<Map<String, Object>> lidos = new ArrayList<>();
        for (Element e : filhos(xml(texto).getDocumentElement(), "pedido")) {
            Map<String, Object> p = new LinkedHashMap<>(), cli = new LinkedHashMap<>();
            List<Map<String, Object>> itens = new ArrayList<>();
            for (Element f : filhos(e, null)) {
                if (nome(f).equals("cliente")) {
                    for (Element g : filhos(f, null)) cli.put(nome(g), g.getTextContent().trim());
                } else if (nome(f).equals("itens")) {
                    Map<String, Object> it = new LinkedHashMap<>();
                    List<Object> grade = new ArrayList<>();
                    for (Element g : filhos(f, null)) {
                        if (!nome(g).equals("grade")) it.put(nome(g), g.getTextContent().trim());
                        else grade.add(mapa("cor", inteiro(txt(g, "cor")), "tamanho", inteiro(txt(g, "tamanho")),
                                "quantidade", num(txt(g, "quantidade")), "valorUnitario", num(txt(g, "valorUnitario"))));
                    }
                    it.put("grade", grade);
                    itens.add(it);
                } else {
                    p.put(nome(f), f.getTextContent().trim());
                }
            }
            if (data(p.get("data")) == null) throw new IllegalArgumentException("pedido " + p.get("idPedido") + " sem <data> yyyy-MM-dd");
            p.put("empresa", texto(p.get("id_cliente_ti")).isEmpty() ? empresa : inteiro(p.get("id_cliente_ti")));
            p.put("vendedor", texto(p.get("id_vendedor")).isEmpty() ? vendedor : inteiro(p.get("id_vendedor")));
            p.put("id", inteiro(p.get("idPedido")));
            p.put("cliente", inteiro(p.get("id_cliente")));
            Map<String, Object> existe = porDoc(texto(cli.get("cpfCnpj")));
            if ("1".equals(cli.get("clienteNovo")) && incluirCliente && existe == null) {
                existe = registrar(filhos(e, "cliente").get(0), TAGS_PEDIDO_CLIENTE, inteiro(p.get("vendedor")), inteiro(p.get("cliente")), "cadastrar_pedido");
            }
            if (inteiro(p.get("cliente")) <= 0 && existe != null) {
                // a client the device had not yet received a code for: the order is kept under the server code
                p.put("cliente", inteiro(existe.get("id_cliente")));
                for (Element c : Stream.concat(Stream.of(e), filhos(e, "cliente").stream()).collect(Collectors.toList()))
                    for (Element id : filhos(c, "id_cliente")) id.setTextContent(texto(p.get("cliente")));
            }
            p.putIfAbsent("faturado", "N");
            p.put("cli", cli);
            for (Map<String, Object> it : itens) {
                it.put("data", p.get("data"));
                it.put("cliente", p.get("cliente"));
                it.put("vendedor", p.get("vendedor"));
            }
            p.put("itens", itens);
            p.put("xml", "<pedidos>" + xmlTexto(e) + "</pedidos>");
            lidos.add(p);
        }
        return lidos;
    }

    /** Keeps an order, replacing an earlier one with the same empresa/vendedor/idPedido. */
    private void guardar(Map<String, Object> p) {
        Map<String, Object> antigo = pedidos.stream().filter(o -> o.get("empresa").equals(p.get("empresa"))
                && o.get("vendedor").equals(p.get("vendedor")) && o.get("id").equals(p.get("id"))).findFirst().orElse(null);
        if (antigo != null) pedidos.remove(antigo);
        p.put("idServidor", antigo != null ? antigo.get("idServidor") : ++seqServidor);
        p.putIfAbsent("lote", 0);
        pedidos.add(p);
    }

    private List<Map<String, Object>> pedidos(int empresa, Collection<Integer> vendedores, LocalDate di, LocalDate df) {
        return pedidos.stream().filter(p -> inteiro(p.get("empresa")) == empresa
                        && (vendedores == null || vendedores.contains(inteiro(p.get("vendedor")))) && entre(data(p.get("data")), di, df))
                .sorted(Comparator.comparing((Map<String, Object> p) -> texto(p.get("data"))).thenComparing(p -> inteiro(p.get("id"))))
                .collect(Collectors.toList());
    }

    private List<Map<String, Object>> pedidosEscopo(Req r) {
        return pedidosEscopo(r, r.d("datai"), r.d("dataf"));
    }

    private List<Map<String, Object>> pedidosEscopo(Req r, LocalDate di, LocalDate df) {
        return pedidos(r.i("empresa"), escopo(r), di, df);
    }

    private List<Map<String, Object>> faturados(Req r, LocalDate di, LocalDate df) {
        return pedidos(r.i("empresa"), escopo(r), null, null).stream()
                .filter(p -> "S".equals(p.get("faturado")) && entre(data(p.get("dt_faturamento")), di, df)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> itens(Map<String, Object> p) {
        return (List<Map<String, Object>>) p.get("itens");
    }

    private static double total(List<Map<String, Object>> ps) {
        return ps.stream().mapToDouble(p -> num(p.get("valor_liquido"))).sum();
    }

    /**
     * An order as the online queries return it: the keys the app reads one by one for
     * /Pedidos/FiltrarDadosPedido, together with PedidoBean's field names (filled by Gson for the
     * team detail and the repurchase detail); each item likewise carries both key sets and the list
     * goes under "itens" and under "itensPedidoBean".
     */
    private Map<String, Object> pedidoJson(Map<String, Object> p) {
        List<Object> its = new ArrayList<>();
        double pecas = 0;
        int id = inteiro(p.get("id"));
        for (Map<String, Object> it : itens(p)) {
            Map<String, Object> prod = produto(inteiro(it.get("id_produto")));
            double pc = prod == null ? 0 : num(prod.get("pComissao")), qtd = num(it.get("quantidade"));
            double unit = num(it.get("unitario")), tot = num(it.get("total")), vc = r2(tot * pc / 100);
            int nitem = inteiro(it.get("nitem")), cod = inteiro(it.get("id_produto"));
            pecas += qtd;
            its.add(mapa("id", id, "nitem", nitem, "qtd", qtd, "valor_unitario", unit, "valor_total", tot, "id_produto", cod,
                    "descricao", it.get("descricao"), "cod_barra", it.get("referencia"), "observacao", it.get("observacao"),
                    "percent_comissao", pc, "valor_comissao", vc, "_ID", id, "ID_PEDIDO", id, "NITEM", nitem, "QTDE", qtd,
                    "UNITARIO", unit, "TOTAL", tot, "CODPROD", cod, "DESCRICAO", it.get("descricao"), "CODBARRA", it.get("referencia"),
                    "OBSITEM", it.get("observacao"), "PCOMISSAO", pc, "VCOMISSAO", vc, "precoOriginal", num(it.get("preco_original"))));
        }
        Map<String, Object> fp = fpagto(inteiro(p.get("fpagto"))), cli = mapaDe(p.get("cli"));
        Map<String, Object> tab = linha("tabelas", "id_tabela", inteiro(p.get("tabPreco")));
        boolean fat = "S".equals(p.get("faturado"));
        String nome = nomeCliente(p), status = fat ? "FATURADO" : "RECEBIDO", prazos = prazos(fp), desc = texto(fp.get("descricao"));
        Object dtFat = fat ? p.get("dt_faturamento") : null;
        double liquido = num(p.get("valor_liquido"));
        int situacao = inteiro(p.get("situacao_pagto")), nf = inteiro(p.get("num_nf"));
        return mapa("id", id, "_ID", id, "fpagto", inteiro(p.get("fpagto")), "Cliente", nome, "nomeCliente", nome,
                "cliente", p.get("cliente"), "cidadeUF", cidadePedido(p), "foneCliente", texto(cli.get("fone1")),
                "celularCliente", texto(cli.get("celular1")), "cpfCnpj", texto(cli.get("cpfCnpj")), "vendedor", p.get("vendedor"),
                "status", status, "data", p.get("data"), "prev_entrega", texto(p.get("dt_prev_entrega")), "obs", texto(p.get("obs")),
                "valor_frete", 0, "total_bruto", num(p.get("valor_pedido")), "desconto", num(p.get("valor_desconto")),
                "acrescimo", num(p.get("valor_acrescimo")), "valor_liquido", liquido, "total_liquido", liquido,
                "situacao_pagto", situacao, "formaPagto", situacao, "faturado", fat ? "S" : "N", "num_nf", nf, "numNF", nf,
                "condicao_pagto", prazos, "condParcelamento", prazos, "numLoteEnvio", p.get("lote"), "loteEnvio", p.get("lote"),
                "dt_faturamento", dtFat, "dtFaturamento", dtFat, "desc_fpagto", desc, "descFpagto", desc,
                "id_tab_preco", inteiro(p.get("tabPreco")), "descTabPreco", tab == null ? "" : tab.get("descricao"),
                "idPedidoFirebird", p.get("idServidor"), "qtde_pecas", (int) Math.round(pecas), "itens", its, "itensPedidoBean", its);
    }

    private String nomeCliente(Map<String, Object> p) {
        String n = texto(mapaDe(p.get("cli")).get("razao"));
        Map<String, Object> c = cliente(inteiro(p.get("cliente")));
        return n.isEmpty() && c != null ? texto(c.get("nome_cliente")) : n;
    }

    private String cidadePedido(Map<String, Object> p) {
        Map<String, Object> cli = mapaDe(p.get("cli"));
        Map<String, Object> c = cliente(inteiro(p.get("cliente")));
        if (texto(cli.get("nomeCidade")).isEmpty() && c != null) return cidade(c);
        return cli.get("nomeCidade") + "/" + texto(cli.get("uf"));
    }

    /** Purchases of each client x product (oldest first), as order items with data/cliente/vendedor. */
    private Map<String, List<Map<String, Object>>> compras(int empresa, Set<Integer> clis) {
        Map<String, List<Map<String, Object>>> g = new LinkedHashMap<>();
        for (Map<String, Object> p : pedidos(empresa, null, null, null))
            if (clis.contains(inteiro(p.get("cliente"))))
                for (Map<String, Object> it : itens(p))
                    g.computeIfAbsent(p.get("cliente") + "-" + it.get("id_produto"), k -> new ArrayList<>()).add(it);
        return g;
    }

    private List<Object> dadosUltCompra(int empresa, Set<Integer> clis) {
        List<Object> l = new ArrayList<>();
        for (List<Map<String, Object>> c : compras(empresa, clis).values()) {
            Map<String, Object> u = c.get(c.size() - 1);
            l.add(mapa("id", l.size() + 1, "produto", inteiro(u.get("id_produto")), "qtd", r2(soma(c, "quantidade") / c.size()),
                    "valor_ult_compra", num(u.get("unitario")), "qtd_ult_compra", num(u.get("quantidade")),
                    "dias_sem_comprar", dias(u.get("data")), "id_vendedor", u.get("vendedor"), "id_cliente_ti", empresa,
                    "id_cliente", u.get("cliente"), "dt_ult_compra", u.get("data")));
        }
        return l;
    }

    private List<Object> relSazonalidade(int empresa, Set<Integer> clis) {
        List<Object> l = new ArrayList<>();
        for (List<Map<String, Object>> c : compras(empresa, clis).values()) {
            Map<String, Object> u = c.get(c.size() - 1), cli = cliente(inteiro(u.get("cliente")));
            long prazo = c.size() < 2 ? 0 : ChronoUnit.DAYS.between(data(c.get(0).get("data")), data(u.get("data"))) / (c.size() - 1);
            l.add(mapa("idVendedor", u.get("vendedor"), "idCliente", u.get("cliente"), "idProduto", inteiro(u.get("id_produto")),
                    "idRelatorio", l.size() + 1, "idCidade", cli == null ? 0 : inteiro(cli.get("codcid")),
                    "mediaCompra", r2(soma(c, "quantidade") / c.size()), "ultimaCompra", num(u.get("quantidade")), "mediaPrazo", prazo,
                    "nomeCliente", cli == null ? "" : cli.get("nome_cliente"), "descricaoProduto", u.get("descricao"),
                    "dataUltCompra", u.get("data"), "diasUltCompra", dias(u.get("data")), "nomeCidade", cli == null ? "" : cidade(cli)));
        }
        return l;
    }

    private List<Object> sugestaoCompra(int empresa, Set<Integer> clis) {
        List<Object> l = new ArrayList<>();
        for (List<Map<String, Object>> c : compras(empresa, clis).values()) {
            Map<String, Object> u = c.get(c.size() - 1);
            l.add(mapa("id", l.size() + 1, "idCliente", u.get("cliente"), "idProduto", inteiro(u.get("id_produto")),
                    "descProd", u.get("descricao"), "qtdComprado", soma(c, "quantidade"), "dtUltCompra", u.get("data")));
        }
        return l;
    }

    /** Repurchase forecasts: each client's latest order that carries a dt_prev_compra. */
    private List<Object> previsoes(int empresa, Set<Integer> clis) {
        Map<Integer, Map<String, Object>> ultimo = new TreeMap<>(), comPrevisao = new TreeMap<>();
        for (Map<String, Object> p : pedidos(empresa, null, null, null)) {
            int c = inteiro(p.get("cliente"));
            if (!clis.contains(c)) continue;
            ultimo.put(c, p);
            if (data(p.get("dt_prev_compra")) != null) comPrevisao.put(c, p);
        }
        List<Object> l = new ArrayList<>();
        comPrevisao.forEach((c, p) -> {
            Map<String, Object> u = ultimo.get(c), tab = linha("tabelas", "id_tabela", inteiro(p.get("tabPreco")));
            l.add(mapa("idCliente", c, "nomeCliente", nomeCliente(p), "dtUltCompra", u.get("data"), "dtPrevCompra", p.get("dt_prev_compra"),
                    "diasSemComprar", dias(u.get("data")), "valorUtlCompra", num(u.get("valor_liquido")),
                    "tabPreco", tab == null ? "" : tab.get("descricao"), "idTabPreco", inteiro(p.get("tabPreco")),
                    "idPedidoVendedor", p.get("id"), "idVendedor", p.get("vendedor"), "idPedidoFirebird", p.get("idServidor"),
                    "diasPrevCompra", ChronoUnit.DAYS.between(data(p.get("data")), data(p.get("dt_prev_compra")))));
        });
        return l;
    }

    // ------------------------------------------------------------------------------------------
    // Clients

    /** Clients of seller v: all when the user imports every client, else those where v is one of the sellers. */
    private List<Map<String, Object>> carteira(int v) {
        Map<String, Object> u = usuario(v);
        if (u != null && "S".equals(u.get("import_todos_clientes"))) return clientes;
        return clientesDe(Set.of(v));
    }

    private List<Map<String, Object>> clientesDe(Set<Integer> vendedores) {
        return clientes.stream().filter(c -> vendedores.contains(inteiro(c.get("vendedor")))
                || (c.get("id_vendedor_2") != null && vendedores.contains(inteiro(c.get("id_vendedor_2"))))
                || (c.get("id_vendedor_3") != null && vendedores.contains(inteiro(c.get("id_vendedor_3"))))).collect(Collectors.toList());
    }

    private static Set<Integer> ids(List<Map<String, Object>> cls) {
        return cls.stream().map(c -> inteiro(c.get("id_cliente"))).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private List<Map<String, Object>> clientesJson(int empresa, List<Map<String, Object>> cls) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : cls) {
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.remove("old_codigo");
            m.remove("origem");
            m.put("dias_sem_comprar", diasSemComprar(empresa, c));
            // the city's name and UF under the Clientes bean's names (cidade, uf), read by Util.JsonArrayToClientesList
            Map<String, Object> cid = linha("cidades", "id", inteiro(c.get("codcid")));
            m.put("cidade", cid == null ? "" : cid.get("nome"));
            m.put("uf", cid == null ? "" : cid.get("uf"));
            l.add(m);
        }
        return l;
    }

    private int diasSemComprar(int empresa, Map<String, Object> c) {
        String ultima = null;
        for (Map<String, Object> p : pedidos(empresa, null, null, null))
            if (inteiro(p.get("cliente")) == inteiro(c.get("id_cliente"))) ultima = texto(p.get("data"));
        return ultima != null ? dias(ultima) : inteiro(c.get("dias_sem_comprar"));
    }

    private List<Object> cliInativos(int empresa, List<Map<String, Object>> cls) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : cls) {
            int d = diasSemComprar(empresa, c);
            if (d >= inteiro(config().get("dias_cliente_inativo")))
                l.add(mapa("id_cliente", c.get("id_cliente"), "nome", c.get("nome_cliente"), "celular", c.get("celular"),
                        "fone", c.get("fone"), "cidade_uf", cidade(c), "dt_ult_compra", LocalDate.now().minusDays(d).toString()));
        }
        return l;
    }

    private List<Map<String, Object>> clientesNovos(Req r, LocalDate di, LocalDate df) {
        return clientesDe(escopo(r)).stream().filter(c -> data(c.get("dtCadastro")) != null && entre(data(c.get("dtCadastro")), di, df))
                .collect(Collectors.toList());
    }

    private Map<String, Object> cliente(int id) {
        return clientes.stream().filter(c -> inteiro(c.get("id_cliente")) == id).findFirst().orElse(null);
    }

    private Map<String, Object> porDoc(String doc) {
        String d = digitos(doc);
        return d.isEmpty() ? null : clientes.stream().filter(c -> digitos(c.get("cpf_cnpj")).equals(d)).findFirst().orElse(null);
    }

    private String cidade(Map<String, Object> c) {
        Map<String, Object> cid = linha("cidades", "id", inteiro(c.get("codcid")));
        return cid == null ? "" : cid.get("nome") + "/" + cid.get("uf");
    }

    /** Keeps a client the app sent and gives it the next server code. */
    private Map<String, Object> registrar(Element el, String[] tags, int vendedor, int antigo, String origem) {
        int codigo = 1;
        for (Map<String, Object> c : clientes) codigo = Math.max(codigo, inteiro(c.get("id_cliente")) + 1);
        Map<String, Object> c = mapa("id_cliente", codigo, "vendedor", vendedor, "id_vendedor_2", null, "id_vendedor_3", null,
                "dias_sem_comprar", 0, "bloqueado", "S".equals(txt(el, "devedor")) ? 1 : 0, "fpagto_boleto", "N", "fpagto_cheque", "N",
                "restricao_spc", "N", "limite_credito", 0, "ativo", "S", "cod_rota", 0, "id_tab_preco", 0);
        for (int i = 0; i < tags.length; i++) c.put(CHAVES_CLIENTE[i], txt(el, tags[i]));
        c.put("codcid", inteiro(c.get("codcid")));
        c.put("cpf_cnpj", digitos(c.get("cpf_cnpj")));
        c.put("dtCadastro", LocalDate.now().toString());
        c.put("old_codigo", antigo);
        c.put("origem", origem);
        clientes.add(c);
        clientesRecebidos.add(c);
        return c;
    }

    // ------------------------------------------------------------------------------------------
    // Data tables

    private List<Map<String, Object>> t(String nome) {
        return listaDe(dados.get(nome));
    }

    private Map<String, Object> config() {
        return mapaDe(dados.get("config"));
    }

    private Map<String, Object> linha(String tabela, String chave, int valor) {
        return t(tabela).stream().filter(m -> inteiro(m.get(chave)) == valor).findFirst().orElse(null);
    }

    private List<Map<String, Object>> filtrar(String tabela, String chave, Set<Integer> ids) {
        return t(tabela).stream().filter(m -> ids.contains(inteiro(m.get(chave)))).collect(Collectors.toList());
    }

    private Map<String, Object> usuario(int id) {
        return linha("usuarios", "id_usuario", id);
    }

    private String nomeVendedor(int id) {
        Map<String, Object> u = usuario(id);
        return u == null ? "Vendedor " + id : texto(u.get("nome"));
    }

    /** The company with this id, or the first one (the data endpoints serve any company). */
    private Map<String, Object> empresa(int id) {
        Map<String, Object> e = linha("empresas", "id_empresa", id);
        return e != null || t("empresas").isEmpty() ? e : t("empresas").get(0);
    }

    private Map<String, Object> parametros(int empresa) {
        Map<String, Object> p = linha("parametros", "empresa", empresa);
        return p != null ? p : t("parametros").isEmpty() ? mapa() : t("parametros").get(0);
    }

    private Map<String, Object> produto(int id) {
        return linha("produtos", "id_produto", id);
    }

    private Map<String, Object> fpagto(int id) {
        Map<String, Object> f = linha("fpagtos", "id_fpagto", id);
        return f == null ? mapa() : f;
    }

    private static String prazos(Map<String, Object> fp) {
        List<String> l = new ArrayList<>();
        for (int i = 1; i <= 12; i++) if (inteiro(fp.get("p" + i)) > 0) l.add(String.valueOf(inteiro(fp.get("p" + i))));
        return l.isEmpty() ? "À vista" : String.join("/", l);
    }

    private List<Map<String, Object>> produtos(boolean inativos) {
        return t("produtos").stream().filter(p -> inativos || "S".equals(p.get("ativo"))).collect(Collectors.toList());
    }

    /** Price of every active product in every table: sale price plus ("+") or minus ("-") the table's percentage. */
    private List<Object> tabProdPreco() {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> tab : t("tabelas"))
            for (Map<String, Object> p : produtos(false)) {
                double pct = num(tab.get("percentual")) * ("-".equals(tab.get("tipo_percentual")) ? -1 : 1);
                l.add(mapa("id_produto", p.get("id_produto"), "id_tabela", tab.get("id_tabela"), "percentual", tab.get("percentual"),
                        "tipo_percentual", tab.get("tipo_percentual"), "valor", r2(num(p.get("preco_venda")) * (1 + pct / 100))));
            }
        return l;
    }

    private List<Object> tabPrecoCliente(Set<Integer> clis) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> m : filtrar("tab_preco_cliente", "idCliente", clis)) {
            Map<String, Object> c = cliente(inteiro(m.get("idCliente"))), tab = linha("tabelas", "id_tabela", inteiro(m.get("idTabela")));
            l.add(mapa("id", m.get("id"), "idCliente", m.get("idCliente"), "idTabela", m.get("idTabela"),
                    "nomeCliente", c == null ? "" : c.get("nome_cliente"), "nomeTabela", tab == null ? "" : tab.get("descricao")));
        }
        return l;
    }

    /** Open receivables (valor above val_pago) of these clients, with the days overdue in atraso. */
    private List<Map<String, Object>> duplicatas(Set<Integer> clis) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> d : filtrar("duplicatas", "id_cliente", clis)) {
            if (num(d.get("val_pago")) >= num(d.get("valor"))) continue;
            Map<String, Object> m = new LinkedHashMap<>(d);
            m.put("atraso", Math.max(0, dias(d.get("dt_vencimento"))));
            l.add(m);
        }
        return l;
    }

    /** Items of the ERP orders behind the open receivables of these clients. */
    private List<Object> itensDebito(Set<Integer> clis) {
        Set<Integer> peds = duplicatas(clis).stream().map(d -> inteiro(d.get("id_pedido"))).collect(Collectors.toSet());
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> it : filtrar("itens_pedido", "id_pedido_firebird", peds)) {
            Map<String, Object> m = new LinkedHashMap<>(it), prod = produto(inteiro(it.get("id_produto")));
            m.put("valor_total", r2(num(it.get("qtd")) * num(it.get("valor_unitario"))));
            m.put("descricao", prod == null ? "" : prod.get("descricao"));
            l.add(m);
        }
        return l;
    }

    private List<Map<String, Object>> imagens(int empresa) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> i : t("imagens")) {
            Map<String, Object> p = produto(inteiro(i.get("idProduto")));
            if (p != null && "S".equals(p.get("ativo"))) {
                Map<String, Object> m = new LinkedHashMap<>(i);
                m.put("empresa", empresa);
                l.add(m);
            }
        }
        return l;
    }

    /** Seller v's monthly goal ("vendas" or "premium") for the month of this date; the goals repeat every year. */
    private double meta(int v, LocalDate mes, String campo) {
        return t("metas").stream().filter(m -> inteiro(m.get("id_vendedor")) == v && inteiro(m.get("mes")) == mes.getMonthValue())
                .mapToDouble(m -> num(m.get(campo))).sum();
    }

    private List<Object> metaVendas(int v) {
        int ano = LocalDate.now().getYear();
        return t("metas").stream().filter(m -> inteiro(m.get("id_vendedor")) == v)
                .map(m -> mapa("mes", m.get("mes"), "ano", ano, "vendas", m.get("vendas"))).collect(Collectors.toList());
    }

    private List<Object> equipes() {
        LocalDate hoje = LocalDate.now();
        String[] dias = {"segunda", "terca", "quarta", "quinta", "sexta", "sabado", "domingo"};
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> eq : t("equipes")) {
            List<Integer> vs = listaDe(eq.get("vendedores")).stream().map(Json::inteiro).collect(Collectors.toList());
            Map<String, Object> m = mapa("idWeb", eq.get("idWeb"), "nome", eq.get("nome"),
                    "supervisor", mapa("id", eq.get("supervisor"), "nome", nomeVendedor(inteiro(eq.get("supervisor")))),
                    "vendedores", vs.stream().map(v -> mapa("id", v, "nome", nomeVendedor(v))).collect(Collectors.toList()));
            List<Object> flags = listaDe(eq.get("dias"));
            for (int i = 0; i < dias.length; i++) m.put(dias[i], i < flags.size() && inteiro(flags.get(i)) == 1);
            m.put("metaMesAnterior", vs.stream().mapToDouble(v -> meta(v, hoje.minusMonths(1), "vendas")).sum());
            m.put("metaMesAtual", vs.stream().mapToDouble(v -> meta(v, hoje, "vendas")).sum());
            m.put("metaMesSeguinte", vs.stream().mapToDouble(v -> meta(v, hoje.plusMonths(1), "vendas")).sum());
            m.put("metaVenda", m.get("metaMesAtual"));
            m.put("metaPremium", vs.stream().mapToDouble(v -> meta(v, hoje, "premium")).sum());
            l.add(m);
        }
        return l;
    }

    /** Sellers in the teams seller v supervises. */
    private List<Object> vendEquipes(int v) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> eq : t("equipes"))
            if (inteiro(eq.get("supervisor")) == v) for (Object id : listaDe(eq.get("vendedores"))) l.add(mapa("id_vendedor", inteiro(id)));
        return l;
    }

    private Set<Integer> escopo(Req r) {
        return escopo(r.i("idVendedor"), r.i("idEquipe"), r.i("nivel"));
    }

    /** Sellers a report covers: the team's when one is given, everyone for levels 2/3, else the seller. */
    private Set<Integer> escopo(int vendedor, int idEquipe, int nivel) {
        Map<String, Object> eq = idEquipe > 0 ? linha("equipes", "idWeb", idEquipe) : null;
        if (eq != null) return listaDe(eq.get("vendedores")).stream().map(Json::inteiro).collect(Collectors.toCollection(LinkedHashSet::new));
        if (nivel == 2 || nivel == 3) return t("usuarios").stream().map(u -> inteiro(u.get("id_usuario"))).collect(Collectors.toCollection(LinkedHashSet::new));
        return Set.of(vendedor);
    }

    // ------------------------------------------------------------------------------------------
    // Small helpers

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mapaDe(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> listaDe(Object o) {
        return o instanceof List ? (List<T>) o : new ArrayList<>();
    }

    private static double soma(List<Map<String, Object>> l, String campo) {
        return l.stream().mapToDouble(m -> num(m.get(campo))).sum();
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String digitos(Object o) {
        return texto(o).replaceAll("\\D", "");
    }

    /** Dates arrive as yyyy-MM-dd or dd/MM/yyyy (a time after the date is ignored). */
    static LocalDate data(Object o) {
        String s = texto(o).trim();
        try {
            if (s.length() >= 10 && s.charAt(2) == '/') return LocalDate.parse(s.substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            return s.length() >= 10 ? LocalDate.parse(s.substring(0, 10)) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The yyyy-MM-dd dates of a data file moved by meses (the day kept, or the month's last). */
    private String deslocar(String texto) {
        return Pattern.compile("\\b\\d{4}-\\d{2}-\\d{2}\\b").matcher(texto).replaceAll(d -> LocalDate.parse(d.group()).plusMonths(meses).toString());
    }

    private static boolean entre(LocalDate d, LocalDate di, LocalDate df) {
        if (d == null) return di == null && df == null;
        return (di == null || !d.isBefore(di)) && (df == null || !d.isAfter(df));
    }

    private static int dias(Object desde) {
        LocalDate d = data(desde);
        return d == null ? 0 : (int) ChronoUnit.DAYS.between(d, LocalDate.now());
    }

    private static Document xml(String texto) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(texto.trim())));
    }

    private static String nome(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /** Child elements with this local name (all child elements when nome is null). */
    private static List<Element> filhos(Element pai, String nome) {
        List<Element> l = new ArrayList<>();
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (nome == null || nome.equals(nome(n)))) l.add((Element) n);
        return l;
    }

    private static String txt(Element pai, String nome) {
        List<Element> l = filhos(pai, nome);
        return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
    }

    private static String xmlTexto(Node n) throws Exception {
        Transformer tr = TransformerFactory.newDefaultInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        tr.transform(new DOMSource(n), new StreamResult(w));
        return w.toString();
    }
}
