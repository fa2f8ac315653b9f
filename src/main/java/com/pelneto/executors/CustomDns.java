/*
 * Resolves host names for OkHttp through dnsjava. On the first lookup it installs a process-wide
 * default resolver that queries three configured servers, plus the platform's existing default
 * resolver when one is available. Set-up runs per instance until it succeeds. Each lookup then
 * goes to Address.getAllByName, which uses whatever default Lookup holds at that moment.
 */
package com.pelneto.executors;

import android.util.Log;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

public class CustomDns implements Dns {

    /**
     * Stays false until resolver set-up succeeds, so a failed set-up is tried again on the next
     * lookup.
     */
    private boolean initialized;

    @Override
    public List lookup(String hostname) throws UnknownHostException {

        if (!initialized) {

            try {
                Resolver defaultResolver = null;

                // A failure to read the existing default is only logged, and set-up carries on
                // without it.
                try {
                    defaultResolver = Lookup.getDefaultResolver();
                } catch (Exception e) {
                    Log.w("DNS", "Exception");
                }

                // The three resolvers' addresses are a setting, so that a run can point them at
                // this machine.
                String[] servers = System.getProperty("pelneto.dns.servers", "8.8.8.8,8.8.4.4,205.251.198.30").split(",");
                // The property must hold at least three comma-separated entries, or indexing
                // throws before initialized is set.
                SimpleResolver resolver1 = new SimpleResolver(servers[0]);
                SimpleResolver resolver2 = new SimpleResolver(servers[1]);
                SimpleResolver resolver3 = new SimpleResolver(servers[2]);

                // When present, the previous default is kept in the new set as the third of four
                // resolvers, so it stays in use after it is replaced as the default.
                if (defaultResolver != null) {
                    Lookup.setDefaultResolver(new ExtendedResolver(new Resolver[]{resolver1, resolver2, defaultResolver, resolver3}));
                } else {
                    Lookup.setDefaultResolver(new ExtendedResolver(new Resolver[]{resolver1, resolver2, resolver3}));
                }

                initialized = true;

            } catch (UnknownHostException e) {
                // A server entry that can't be resolved leaves initialized false and falls through
                // to the lookup with whatever default is already set.
                Log.w("DNS", "Couldn't initialize custom resolvers");
            } catch (Exception e) {
                throw e;
            }
        }

        try {
            // Address.getAllByName reads the Lookup default set above, and the result array is
            // wrapped as a fixed-size list.
            return Arrays.asList(Address.getAllByName(hostname));
        } catch (UnknownHostException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }

    }
}
