// Stand-in for the host's observer marker: an item that watches a material (a Content).
package com.drametia.atom.core.costintf;

public interface IMessage {
}
