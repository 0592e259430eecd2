/*
 * A stand-in for the horoscope site that Config.urls name, which can't be reached here: it serves
 * GET /pc/west/frame0_N.html on 127.0.0.1 port 80, sign N's page rendered from line N of
 * stubs/site/signs.txt and encoded in GB2312, and 404 for any other path. stubs/hosts points the
 * site's name at this machine.
 */
package astro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HoroscopeSite {

	private static final Pattern PAGE = Pattern.compile("/pc/west/frame0_(\\d+)\\.html");
	private static final String[] RATINGS = {"综合运势", "爱情运势", "工作状况", "理财投资"};
	private static final String[] TEXTS = {"健康指数", "商谈指数", "幸运颜色", "幸运数字", "速配星座"};

	private final HttpServer server;
	private final List<String> signs;

	public HoroscopeSite() throws IOException {
		signs = Files.readAllLines(Paths.get("stubs/site/signs.txt"), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Matcher page = PAGE.matcher(exchange.getRequestURI().getPath());
		int sign = page.matches() ? Integer.parseInt(page.group(1)) : -1;
		byte[] body = sign >= 0 && sign < signs.size()
				? render(signs.get(sign).split("\t")).getBytes("GB2312") : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "text/html");
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** fields: summary, the four ratings, then the five texts, in the order of RATINGS and TEXTS. */
	private static String render(String[] fields) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"gb2312\"></head><body>\n");
		html.append("<div class=\"lotconts\">").append(fields[0]).append("</div>\n");
		for (int i = 0; i < RATINGS.length; i++) {
			html.append("<div class=\"tab\"><h4>").append(RATINGS[i]).append("</h4><p>");
			for (int star = Integer.parseInt(fields[1 + i]); star > 0; star--) {
				html.append("<img src=\"star.gif\" />");
			}
			html.append("</p></div>\n");
		}
		for (int i = 0; i < TEXTS.length; i++) {
			html.append("<div class=\"tab\"><h4>").append(TEXTS[i]).append("</h4><p>")
					.append(fields[5 + i]).append("</p></div>\n");
		}
		return html.append("</body></html>\n").toString();
	}
}
