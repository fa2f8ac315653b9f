/*
 * Runs a small DNS server on a loopback address in a background thread. It checks that CustomDns,
 * pointed at that server through a system property, resolves a name through it. The server answers
 * one name's A query with an address and records every question it receives.
 */
package com.pelneto.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

public class CustomDnsTest {

    /** A resolver on this machine's port 53 that knows one name, and answers NXDOMAIN for the rest. */
    private static Thread startResolver(DatagramSocket socket, List<String> asked) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            // The loop ends once the test's try-with-resources closes the socket; the blocked
            // receive then throws and the exception is swallowed.
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // The buffer is reused, so only the received length is copied, keeping bytes
                    // from earlier packets out of the parse.
                    Message query = new Message(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
                    Record question = query.getQuestion();
                    asked.add(question.getName() + " " + Type.string(question.getType()));
                    // The reply reuses the query's id and sets QR, so the client matches it as the
                    // answer to its query.
                    Message answer = new Message(query.getHeader().getID());
                    answer.getHeader().setFlag(Flags.QR);
                    answer.addRecord(question, Section.QUESTION);
                    if (question.getName().toString().equals("news.celebplus.test.") && question.getType() == Type.A) {
                        answer.addRecord(new ARecord(question.getName(), question.getDClass(), 60,
                                InetAddress.getByName("127.0.0.9")), Section.ANSWER);
                    } else if (!question.getName().toString().equals("news.celebplus.test.")) {
                        answer.getHeader().setRcode(Rcode.NXDOMAIN);
                    }
                    byte[] out = answer.toWire();
                    socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    // socket closed
                }
            }
        });
        // A daemon thread, so one still blocked in receive cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void resolvesThroughTheResolversItSetsUp() throws Exception {
        List<String> asked = new ArrayList<>();
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.2", 53))) {
            startResolver(socket, asked);
            // Every listed server is the local one, so whichever server the client asks reaches
            // it.
            System.setProperty("pelneto.dns.servers", "127.0.0.2,127.0.0.2,127.0.0.2");

            List addresses = new CustomDns().lookup("news.celebplus.test");

            assertEquals(1, addresses.size());
            assertEquals("127.0.0.9", ((InetAddress) addresses.get(0)).getHostAddress());
            assertTrue(asked.contains("news.celebplus.test. A"));
        }
    }
}
