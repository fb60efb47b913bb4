// Stand-in for ProtocolLib: the packet ids that a listener hears, and its priority.
package com.comphenix.protocol.events;

import java.util.Set;

public class ListeningWhitelist {
  private final ListenerPriority priority;
  private final Set<Integer> whitelist;

  public ListeningWhitelist(ListenerPriority priority, Set<Integer> whitelist) {
    this.priority = priority;
    this.whitelist = whitelist;
  }

  public ListenerPriority getPriority() {
    return priority;
  }

  public Set<Integer> getWhitelist() {
    return whitelist;
  }
}
