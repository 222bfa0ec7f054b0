// Stand-in for the company's back end (which can't be had): the small JSON reader/writer the
// replacement server uses for its data files and replies (JDK only, no libraries).
// Objects become LinkedHashMap, arrays ArrayList, numbers Long or Double; "//" lines are comments.
package servidor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

    private final String s;
    private int p;

    private Json(String s) {
        this.s = s;
    }

    public static Object ler(String texto) {
        Json j = new Json(texto);
        Object v = j.valor();
        j.espacos();
        if (j.p < j.s.length()) throw j.erro("texto depois do fim");
        return v;
    }

    public static String escrever(Object v) {
        StringBuilder sb = new StringBuilder();
        escrever(sb, v);
        return sb.toString();
    }

    /** Builds an ordered object from key/value pairs. */
    public static Map<String, Object> mapa(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int inteiro(Object o) {
        return (int) Math.round(num(o));
    }

    public static String texto(Object o) {
        return o == null ? "" : o.toString();
    }

    private static void escrever(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean primeiro = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!primeiro) sb.append(',');
                primeiro = false;
                escrever(sb, e.getKey().toString());
                sb.append(':');
                escrever(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean primeiro = true;
            for (Object o : (List<?>) v) {
                if (!primeiro) sb.append(',');
                primeiro = false;
                escrever(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            // NaN and the infinities, which JSON cannot express, are written as 0 instead of being
            // rejected.
            if (Double.isNaN(d) || Double.isInfinite(d)) sb.append('0');
            else if (d == Math.rint(d) && Math.abs(d) < 1e15) sb.append((long) d);
            else sb.append(d);
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String t = v.toString();
            sb.append('"');
            for (int i = 0; i < t.length(); i++) {
                char c = t.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private RuntimeException erro(String msg) {
        return new IllegalArgumentException("JSON inválido (" + msg + ") na posição " + p);
    }

    private void espacos() {
        while (p < s.length()) {
            char c = s.charAt(p);
            if (Character.isWhitespace(c)) {
                p++;
            } else if (c == '/' && s.startsWith("//", p)) {
                while (p < s.length() && s.charAt(p) != '\n') p++;
            } else {
                break;
            }
        }
    }

    private Object valor() {
        espacos();
        if (p >= s.length()) throw erro("fim inesperado");
        char c = s.charAt(p);
        if (c == '{') {
            p++;
            Map<String, Object> m = new LinkedHashMap<>();
            espacos();
            if (s.charAt(p) == '}') {
                p++;
                return m;
            }
            while (true) {
                espacos();
                String k = (String) valor();
                espacos();
                if (s.charAt(p++) != ':') throw erro("':' esperado");
                m.put(k, valor());
                espacos();
                char f = s.charAt(p++);
                if (f == '}') return m;
                if (f != ',') throw erro("',' ou '}' esperado");
            }
        }
        if (c == '[') {
            p++;
            List<Object> l = new ArrayList<>();
            espacos();
            if (s.charAt(p) == ']') {
                p++;
                return l;
            }
            while (true) {
                l.add(valor());
                espacos();
                char f = s.charAt(p++);
                if (f == ']') return l;
                if (f != ',') throw erro("',' ou ']' esperado");
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            p++;
            while (true) {
                char d = s.charAt(p++);
                if (d == '"') return sb.toString();
                if (d == '\\') {
                    char e = s.charAt(p++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; break;
                        // Any other escaped character is kept as itself. This covers \" \\ and \/
                        // as JSON defines them, but it also accepts escapes that JSON rejects, so
                        // \x reads as x.
                        default: sb.append(e);
                    }
                } else {
                    sb.append(d);
                }
            }
        }
        if (s.startsWith("true", p)) { p += 4; return Boolean.TRUE; }
        if (s.startsWith("false", p)) { p += 5; return Boolean.FALSE; }
        if (s.startsWith("null", p)) { p += 4; return null; }
        int ini = p;
        while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
        String n = s.substring(ini, p);
        if (n.isEmpty()) throw erro("valor esperado");
        return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }
}
