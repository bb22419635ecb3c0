/*
 * Exposes a message service through the MBean interface. Each read or action delegates straight to
 * the wrapped MessageServiceImpl, and the class holds no state besides that reference. Only
 * getMemberNames reshapes data, copying member names into an array, and restart chains stop then
 * start.
 */
package com.ericsson.esa.cluster;

import java.util.ArrayList;
import java.util.List;

import com.ericsson.esa.cluster.message.MemberInfo;

/**
 * Message service information.
 */
public class MessageServiceInfo implements MessageServiceInfoMBean {
    
    private final MessageServiceImpl messageService;

    /**
     * Create message service information for the given message service.
     */
    public MessageServiceInfo(final MessageServiceImpl messageService) {
        this.messageService = messageService;
    }

    @Override
    public boolean isStarted() {
        return messageService.isStarted();
    }
    
    @Override
    public boolean isMaster() {
        return messageService.isMaster();
    }

    @Override
    public String getGroupName() {
        return messageService.getGroupName();
    }

    @Override
    public String getMemberName() {
        return messageService.getMemberName();
    }

    @Override
    public String[] getMemberNames() {
        // Names keep the order of the list from getMembers, and an empty list yields an empty
        // array.
        final List<MemberInfo> members = messageService.getMembers();
        final List<String> memberNames = new ArrayList<String>();
        for (final MemberInfo member : members) {
            memberNames.add(member.getMemberName());
        }
        return memberNames.toArray(new String[memberNames.size()]);
    }

    @Override
    public long getSentMessages() {
        return messageService.getSentMessages();
    }

    @Override
    public long getReceivedMessages() {
        return messageService.getReceivedMessages();
    }

    @Override
    public void clearCounters() {
        messageService.clearCounters();
    }

    @Override
    public void restart() throws Exception {
        // Stop runs before start. If stop throws, start is skipped and the exception reaches the
        // management caller.
        messageService.stop();
        messageService.start();
    }
}
