/*
 * Holds a decoded JWT payload. Its fields are final and set once by the package-private
 * constructor, and claimForName looks up any claim in the name-to-claim map.
 */
package com.valsaro.pr.androidcommon.jwt.decoder;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The registered claims of a JWT payload and all its claims by name.
 */
public class JwtPayload {
    final String iss;
    final String sub;
    final Date exp;
    final Date nbf;
    final Date iat;
    final String jti;
    final List<String> aud;
    /**
     * Looked up by claimForName, which gives null for a name with no entry.
     */
    final Map<String, JwtObject> tree;

    JwtPayload(String iss, String sub, Date exp, Date nbf, Date iat, String jti, List<String> aud, Map<String, JwtObject> tree) {
        this.iss = iss;
        this.sub = sub;
        this.exp = exp;
        this.nbf = nbf;
        this.iat = iat;
        this.jti = jti;
        this.aud = aud;
        this.tree = tree;
    }

    public JwtObject claimForName(String name) {
        return tree.get(name);
    }
}
