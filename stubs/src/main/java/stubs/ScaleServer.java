package stubs;

import java.io.IOException;
import java.util.Locale;

/** Stand-in for the plant's scale read by threadPeso: answers "P" with the net weight line, e.g. "NT +0052.50 kg". */
public class ScaleServer extends LineServer {

	public volatile float netto;

	public ScaleServer(String host, int port, float netto) throws IOException {
		super(host, port);
		this.netto = netto;
	}

	@Override
	protected String risposta(String richiesta) {
		return richiesta.equals("P") ? String.format(Locale.ROOT, "NT %+08.2f kg", netto) : null;
	}
}
