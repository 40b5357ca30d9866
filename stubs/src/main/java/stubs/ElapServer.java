package stubs;

import java.io.IOException;
import java.util.Locale;

/** Stand-in for the ELAP metre counter read by threadElapTCPIP: answers "M" with the absolute metres, e.g. "1234.5". */
public class ElapServer extends LineServer {

	public volatile float metri;

	public ElapServer(String host, int port) throws IOException {
		super(host, port);
	}

	@Override
	protected String risposta(String richiesta) {
		return richiesta.equals("M") ? String.format(Locale.ROOT, "%.1f", metri) : null;
	}
}
