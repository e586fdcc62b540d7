/*
 * Checks that a TLS peer certificate covers a host name. verify passes the first peer certificate
 * to verifyCertificate. That method uses okhttp's IP-literal check to choose between exact IP
 * matching and DNS matching with one leading wildcard, both against subject alternative names
 * only. The class keeps no state and is used through INSTANCE.
 */
package app.net;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class HostnameMatcher implements HostnameVerifier {
    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    private HostnameMatcher() {}

    /**
     * IP entries come first in the result, then DNS entries, each group in certificate order.
     */
    public static List<String> getAllSubjectAltNames(X509Certificate certificate) {
        // Subject alternative name types: 7 = IP address, 2 = DNS name
        List<String> ipAddresses = getSubjectAltNames(certificate, 7);
        List<String> dnsNames = getSubjectAltNames(certificate, 2);
        List<String> result = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        result.addAll(ipAddresses);
        result.addAll(dnsNames);
        return result;
    }

    /**
     * Each entry is a list whose first element is the type code and whose second is the value.
     * Short entries, other types and null values are skipped, and a parsing failure gives an empty
     * list.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> values = certificate.getSubjectAlternativeNames();
            if (values == null) {
                return Collections.emptyList();
            }
            for (Object item : values) {
                List<?> entry = (List<?>) item;
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer entryType = (Integer) entry.get(0);
                if (entryType == null || entryType != type) {
                    continue;
                }
                String value = (String) entry.get(1);
                if (value != null) {
                    result.add(value);
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    private boolean verifyDnsNames(String host, X509Certificate certificate) {
        // The host is lowercased here because matchDnsName lowercases only the pattern, so direct
        // callers of matchDnsName must pass a lowercase host.
        host = host.toLowerCase(Locale.US);
        List<String> patterns = getSubjectAltNames(certificate, 2);
        for (String pattern : patterns) {
            if (matchDnsName(host, pattern)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyIpAddresses(String host, X509Certificate certificate) {
        List<String> names = getSubjectAltNames(certificate, 7);
        int size = names.size();
        for (int i = 0; i < size; i++) {
            // Addresses are compared as text, ignoring case.
            if (host.equalsIgnoreCase(names.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyCertificate(String host, X509Certificate certificate) {
        return okhttp3.internal.Util.verifyAsIpAddress(host) ? verifyIpAddresses(host, certificate) : verifyDnsNames(host, certificate);
    }

    /**
     * Both sides get a trailing dot, so "b.c" and "b.c." count as equal. An empty name, a leading
     * dot or a trailing ".." on either side gives false.
     */
    public boolean matchDnsName(String host, String pattern) {
        if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..")) {
            return false;
        }
        if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }
        if (!host.endsWith(".")) {
            host = host + '.';
        }
        if (!pattern.endsWith(".")) {
            pattern = pattern + '.';
        }
        pattern = pattern.toLowerCase(Locale.US);
        if (!pattern.contains("*")) {
            return pattern.equals(host);
        }
        // Only a single leading "*." wildcard is accepted, matching exactly one label
        if (!pattern.startsWith("*.") || pattern.indexOf(42, 1) != -1 || host.length() < pattern.length() || "*.".equals(pattern)) {
            return false;
        }
        // With pattern "*.b.c." the suffix is ".b.c.". Host "a.b.c." has suffixStart 1 and no dot
        // before it, so it matches. Host "z.a.b.c." has suffixStart 3 and a dot at index 1, so it
        // fails.
        String suffix = pattern.substring(1);
        if (!host.endsWith(suffix)) {
            return false;
        }
        int suffixStart = host.length() - suffix.length();
        return suffixStart <= 0 || host.lastIndexOf('.', suffixStart - 1) == -1;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // A failure to get the peer certificates, such as an unverified peer, surfaces as
            // SSLException and gives false.
            return verifyCertificate(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
