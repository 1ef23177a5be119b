// Stand-in for the application's server: its TLS endpoint, showing the certificate chain of a key store.
package servers;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/** Listens on a free port of localhost and completes the TLS handshake of each connection. */
public final class TlsServer implements Closeable
{
	private final SSLServerSocket _socket;

	public TlsServer(KeyStore keys, char[] password) throws GeneralSecurityException, IOException
	{
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		_socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 10, InetAddress.getByName("localhost"));
		Thread thread = new Thread(this::serve, "tls-server");
		thread.setDaemon(true);
		thread.start();
	}

	public int port()
	{
		return _socket.getLocalPort();
	}

	private void serve()
	{
		while (!_socket.isClosed())
		{
			try (SSLSocket client = (SSLSocket) _socket.accept())
			{
				client.startHandshake();
			}
			catch (IOException e)
			{
				// closed, or the client gave up the handshake
			}
		}
	}

	@Override
	public void close() throws IOException
	{
		_socket.close();
	}
}
