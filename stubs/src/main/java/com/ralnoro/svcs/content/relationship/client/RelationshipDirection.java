/* Stand-in for the platform relationship service's direction of a relationship query:
   TO follows the links going out of a resource to others, FROM the links coming in from others. */
package com.ralnoro.svcs.content.relationship.client;

public enum RelationshipDirection {
    FROM,
    TO
}
