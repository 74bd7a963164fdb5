/*
 * Stand-in for the bank's front end, on the JDK's HTTP server. Started with a receipts file and a
 * port (0: any free one), it prints the port it took. The file is CSV: a header naming the row
 * elements, the account (accountNo) and the mark of a row with no file (noFile, Y), then the rows.
 * POST /yqbank/APIReqServlet answers HisReceiptListQry (2 rows a page from StartSeq) and
 * HisReceiptUrlGet (the row's address here, Base64 of GBK bytes); a GET of that address gives the
 * row's CSV line as the receipt's bytes.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class BankFront {
    private static final Charset GBK = Charset.forName("GBK");
    private static final int PAGE = 2;
    private static final String RECEIPT_PATH = "/receipt/";

    private final List<Map<String, String>> rows = new ArrayList<>();
    private String base;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("bank stand-in on port " + server.getAddress().getPort());
    }

    public static HttpServer start(Path receipts, int port) throws IOException {
        BankFront bank = new BankFront();
        List<String> lines = Files.readAllLines(receipts);
        String[] header = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], cells[i]);
            }
            bank.rows.add(row);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        bank.base = "http://localhost:" + server.getAddress().getPort() + RECEIPT_PATH;
        server.createContext("/yqbank/APIReqServlet", ex -> reply(ex, bank.answer(ex)));
        server.createContext(RECEIPT_PATH, ex -> reply(ex, String.join(",", bank.rows.get(
                Integer.parseInt(ex.getRequestURI().getPath().substring(RECEIPT_PATH.length()))).values())));
        server.start();
        return server;
    }

    private String answer(HttpExchange ex) throws IOException {
        Element opReq = JDomUtils.string2Root(new String(ex.getRequestBody().readAllBytes(), GBK), "GBK").getChild("opReq");
        String code = opReq.getChildText("opName");
        Element param = opReq.getChild("ReqParam");
        String acc = param.getChildText("accountNo");
        Element repParam = new Element("RepParam");
        if (acc == null || acc.isEmpty()) {
            return rep("E1001", "account is empty", repParam);
        } else if ("HisReceiptListQry".equals(code)) {
            String from = param.getChildText("startIntcDate");
            String to = param.getChildText("endIntcDate");
            List<Map<String, String>> hits = rows.stream().filter(r -> r.get("accountNo").equals(acc)
                    && r.get("tranDate").compareTo(from) >= 0 && r.get("tranDate").compareTo(to) <= 0)
                    .collect(Collectors.toList());
            int start = Integer.parseInt(param.getChildText("StartSeq"));
            int end = Math.min(start - 1 + PAGE, hits.size());
            Element list = new Element("list");
            for (Map<String, String> r : hits.subList(Math.min(start - 1, end), end)) {
                Element row = new Element("row");
                r.forEach((k, v) -> {
                    if (!v.isEmpty() && !k.equals("accountNo") && !k.equals("noFile")) {
                        row.addContent(new Element(k).setText(v));
                    }
                });
                list.addContent(row);
            }
            repParam.addContent(new Element("moreResult").setText(end < hits.size() ? "Y" : "N"))
                    .addContent(new Element("lastSeq").setText(String.valueOf(end + 1)))
                    .addContent(list);
        } else if ("HisReceiptUrlGet".equals(code)) {
            String flowNo = param.getChildText("transferFlowNo");
            int i = 0;
            while (i < rows.size() && !(rows.get(i).get("accountNo").equals(acc) && rows.get(i).get("transferFlowNo").equals(flowNo))) {
                i++;
            }
            String url = "Y".equals(rows.get(i).get("noFile")) ? "" : Base64.getEncoder().encodeToString((base + i).getBytes(GBK));
            repParam.addContent(new Element("fileUrl").setText(url));
        } else {
            return rep("E1002", "unknown code " + code, repParam);
        }
        return rep("0", "", repParam);
    }

    // A 56-character header holding the length of the XML that follows.
    private static String rep(String retCode, String errMsg, Element repParam) {
        Element opRep = new Element("opRep").addContent(new Element("retCode").setText(retCode))
                .addContent(new Element("errMsg").setText(errMsg)).addContent(repParam);
        String xml = new XMLOutputter(Format.getRawFormat().setEncoding("GBK")).outputString(new Element("ap").addContent(opRep));
        return String.format("%056d", xml.length()) + xml;
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes(GBK);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
