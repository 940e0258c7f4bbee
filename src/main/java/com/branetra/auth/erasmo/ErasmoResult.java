/*
 * XML body of ERASMo replies, read by Simple XML from a result root. Unknown elements are ignored,
 * and both authtoken and profiles may be absent.
 */
package com.branetra.auth.erasmo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Root(name = "result", strict = false)
public class ErasmoResult {

    @Element(name = "authtoken", required = false)
    private String token;

    @ElementList(name = "profiles", entry = "profile", required = false)
    private List<String> profiles = new ArrayList<>();

    public String getToken() {
        return token;
    }

    /**
     * Returns a fresh set, so duplicate entries collapse.
     */
    public Set<String> getProfiles() {
        return new HashSet<>(profiles);
    }
}
