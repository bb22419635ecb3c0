package com.ericsson.esa.cluster.utils;

import akka.actor.Address;
import akka.cluster.Member;

import java.util.Comparator;

/**
 * Class implements the {@link Comparator} interface. Its objective is to sort cluster {@link Member}s so that this
 * node is always featured in first place, followed by MASTER members and then NON-MASTER members.
 */
public class MemberComparator implements Comparator<Member> {

    /**
     * Members whose address equals this one always sort ahead of all others.
     */
    private Address ownAddress;

    /**
     * Constructor for MemberComparator.
     * @param ownAddress the address of this cluster node.
     */
    public MemberComparator(Address ownAddress) {
        this.ownAddress = ownAddress;
    }

    /**
     * Returns a negative value when o1 should come first. Members with neither role, or with the
     * same role, are ordered by the text form of their address.
     */
    @Override
    public int compare(Member o1, Member o2) {
        // Always return oneself first
        if (o1.address().equals(ownAddress)) {
            return o2.address().equals(ownAddress) ? 0 : -1;
        } else if (o2.address().equals(ownAddress)) {
            return 1;
        }
        // If one Member is a MASTER and the other one is not, then always place the MASTER first
        if (o1.hasRole("MASTER") && o2.hasRole("NON-MASTER")) {
            return -1;
        } else if (o1.hasRole("NON-MASTER") && o2.hasRole("MASTER")) {
            return 1;
        } 
        
        // If both Members are of same type, then compare the addresses
        return o1.address().toString().compareTo(o2.address().toString());
    }
}
