/* Stand-in for the platform's repositories: the in-memory store of objects shared by the metadata and content repository stand-ins. */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.LocalMetadata;
import com.ralnoro.services.information.metadata.LocalServerContext;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class InMemoryRepository implements RepositoryInterface {

    private static final AtomicLong COUNTER = new AtomicLong();
    private static final Pattern XMLSELECT_TYPE = Pattern.compile("search\\s*=\\s*\"\\s*([^\"\\[\\s]+)\\s*\\[");
    private static final Pattern XMLSELECT_PREDICATE = Pattern.compile("@(PublicType|Name)\\s*=\\s*'([^']*)'");

    private final String isName;
    private final String idPrefix;
    private String domain;
    private ServerInterface server;
    private final Map<String, LocalMetadata> objects = new LinkedHashMap<String, LocalMetadata>();

    protected InMemoryRepository(String isName, String idPrefix, String domain, ServerInterface server) {
        this.isName = isName;
        this.idPrefix = idPrefix;
        this.domain = domain;
        this.server = server;
    }

    /** "omi" or "dav": the key of explicit search strings this repository understands. */
    protected abstract String getRepositoryType();

    public String newIdentifier() {
        return idPrefix + "." + String.format("%08X", COUNTER.incrementAndGet());
    }

    /** Stores the object, giving it an identifier if it has none. */
    public synchronized void register(LocalMetadata object) {
        if (object.getIdentifier() == null) {
            object.setIdentifier(newIdentifier());
        }
        objects.put(object.getIdentifier(), object);
    }

    public synchronized void unregister(LocalMetadata object) {
        if (object.getIdentifier() != null && objects.get(object.getIdentifier()) == object) {
            objects.remove(object.getIdentifier());
        }
    }

    public synchronized boolean contains(LocalMetadata object) {
        return object.getIdentifier() != null && objects.get(object.getIdentifier()) == object;
    }

    public synchronized List<LocalMetadata> getObjects() {
        return new ArrayList<LocalMetadata>(objects.values());
    }

    public List<MetadataInterface> search(FilterInterface filter) {
        List<MetadataInterface> result = new ArrayList<MetadataInterface>();
        for (LocalMetadata object : getObjects()) {
            if (matches(filter, object)) {
                result.add(object);
            }
        }
        return result;
    }

    public synchronized MetadataInterface fetch(String id) {
        return id == null ? null : objects.get(id);
    }

    public ServerInterface getServer() {
        return server;
    }

    public void setServer(ServerInterface server) {
        this.server = server;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getISName() {
        return isName;
    }

    /** Whether the filter accepts the object: by identifier, by type and name, or by an explicit search string. */
    protected boolean matches(FilterInterface filter, LocalMetadata object) {
        if (filter == null) {
            return true;
        }
        if (filter instanceof IdFilter) {
            IdFilter idFilter = (IdFilter) filter;
            return idFilter.getId() != null && idFilter.getId().equals(object.getIdentifier())
                    && matchesType(idFilter.getType(), object) && matchesName(idFilter.getName(), object);
        }
        if (filter instanceof Filter) {
            Filter plain = (Filter) filter;
            String explicit = plain.getExplicitSearchString(getRepositoryType());
            if (explicit != null) {
                return matchesXmlSelect(explicit, object);
            }
            return matchesType(plain.getType(), object) && matchesName(plain.getName(), object);
        }
        return false;
    }

    private static boolean matchesType(String type, LocalMetadata object) {
        return type == null || type.equalsIgnoreCase(object.getMetadataType())
                || type.equalsIgnoreCase(object.getPublicType());
    }

    private static boolean matchesName(String name, LocalMetadata object) {
        return name == null || name.equals(object.getName());
    }

    /**
     * Understands the attribute tests of an XMLSELECT search: a type before the first bracket (other than "*")
     * and "@PublicType='...'" and "@Name='...'" in the first bracket level apply to the object; deeper ones must be met by one of its logical servers (so only
     * server contexts can match those).
     */
    private static boolean matchesXmlSelect(String search, LocalMetadata object) {
        Matcher head = XMLSELECT_TYPE.matcher(search);
        if (head.find() && !"*".equals(head.group(1)) && !matchesType(head.group(1), object)) {
            return false;
        }
        // Only "@PublicType='...'" and "@Name='...'" tests are read here, and every test found
        // must hold, as if all were joined by "and". Any other attribute, comparison or function
        // in the search string is skipped, and an "or" between two name tests needs both names to
        // match. The platform's XMLSELECT evaluates the whole expression instead.
        Matcher matcher = XMLSELECT_PREDICATE.matcher(search);
        List<String[]> componentTests = new ArrayList<String[]>();
        while (matcher.find()) {
            int depth = 0;
            for (int i = 0; i < matcher.start(); i++) {
                char c = search.charAt(i);
                if (c == '[') {
                    depth++;
                } else if (c == ']') {
                    depth--;
                }
            }
            String attribute = matcher.group(1);
            String value = matcher.group(2);
            if (depth <= 1) {
                if (!value.equals(attributeOf(object, attribute))) {
                    return false;
                }
            } else {
                componentTests.add(new String[] {attribute, value});
            }
        }
        if (componentTests.isEmpty()) {
            return true;
        }
        // Tests nested below the first bracket level are checked here only against the logical
        // servers of a server context, so any other object fails them. The platform instead
        // follows nested association paths on objects of any type.
        if (!(object instanceof LocalServerContext)) {
            return false;
        }
        for (LogicalServerInterface component : ((LocalServerContext) object).getLogicalServers()) {
            if (!(component instanceof LocalMetadata)) {
                continue;
            }
            boolean all = true;
            for (String[] test : componentTests) {
                if (!test[1].equals(attributeOf((LocalMetadata) component, test[0]))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static String attributeOf(LocalMetadata object, String attribute) {
        return "Name".equals(attribute) ? object.getName() : object.getPublicType();
    }
}
