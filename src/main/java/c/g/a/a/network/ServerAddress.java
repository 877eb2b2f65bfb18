/*
 * Resolves a fixed host name to an IP address once, in the constructor.
 */
package c.g.a.a.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerAddress {

    public InetAddress inetAddress;

    public String hostAddress; //ip地址
    public String ip;

    public ServerAddress() {
        try {
            // getByName blocks until the lookup finishes; if the host cannot be resolved, both
            // address fields stay null.
            inetAddress = InetAddress.getByName("lookup.company.example");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (inetAddress != null) {
            hostAddress = inetAddress.getHostAddress(); //ip地址
            ip = hostAddress;
        }
    }
}
