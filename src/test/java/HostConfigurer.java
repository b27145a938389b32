import java.io.IOException;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLConnection;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Where the JVM differs from Android in what the app relies on: the host's own copies of a few
 * org.apache.http classes would clash with the httpclient library that the app uses, so the app
 * gets the library's; and URL.getContent() gives the response stream for every content type, as
 * on Android, where the JDK would make images into AWT objects. It also waits for the stand-in
 * servers.
 */
public class HostConfigurer extends AndroidConfigurer {

	static {
		// the stand-in servers (stubs/) start beside the build: wait until they answer
		for (int tries = 0; tries < 300; tries++) {
			// Tries every 100 ms, up to 300 times, which is about 30 seconds, then goes on whether
			// or not a server answered.
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
				break;
			} catch (IOException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException interrupted) {
					// An interrupt ends the wait early.
					break;
				}
			}
		}
		// The factory can be set only once per JVM and a second call throws, so it is set in this
		// static block.
		URLConnection.setContentHandlerFactory(mimetype -> new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		});
	}

	public HostConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		// Robolectric's loader leaves these classes to the parent loader, so the httpclient
		// library's copies are used.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
