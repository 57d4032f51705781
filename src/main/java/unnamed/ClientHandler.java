/*
 * Runs one socket connection as a task, passing it to Main.handleConnection and printing the stack
 * trace of any IOException instead of rethrowing it.
 */
package unnamed;

import com.conpds.Main;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket Handler 
 */
public final class ClientHandler implements Runnable {

	private Socket socket;
	
	public ClientHandler(Socket socket) {
		this.socket = socket;
	}
	
	@Override
	public final void run() {
        try {
			Main.handleConnection(this.socket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
