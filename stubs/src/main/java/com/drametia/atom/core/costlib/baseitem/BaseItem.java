// Stand-in for the host's base item of the cost tree (owner, children, id).
package com.drametia.atom.core.costlib.baseitem;

import com.drametia.atom.core.costintf.IBaseItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class BaseItem implements IBaseItem {

	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	private long id = NEXT_ID.getAndIncrement();
	private IBaseItem owner;
	private final List<BaseItem> children = new ArrayList<BaseItem>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public IBaseItem getOwner() {
		return owner;
	}

	public void setOwner(IBaseItem owner) {
		this.owner = owner;
	}

	public IBaseItem getRoot() {
		IBaseItem item = this;
		while (item.getOwner() != null)
			item = item.getOwner();
		return item;
	}

	/** This item or its nearest owner of that class (a unit project answers itself), or null. */
	public IBaseItem getOwnerItemByClass(Class<?> type) {
		for (IBaseItem item = this; item != null; item = item.getOwner())
			if (type.isInstance(item))
				return item;
		return null;
	}

	/** Ids from the root down to this item. */
	public List<Long> getIDPath() {
		LinkedList<Long> path = new LinkedList<Long>();
		for (IBaseItem item = this; item instanceof BaseItem; item = item.getOwner())
			path.addFirst(((BaseItem) item).getId());
		return path;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public List<BaseItem> getChildren() {
		return children;
	}

	public <T> List<T> getChildrenByClass(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (BaseItem child : children)
			if (type.isInstance(child))
				result.add(type.cast(child));
		return result;
	}

	public List<BaseItem> getChildItemByClass(Class<?> type) {
		List<BaseItem> result = new ArrayList<BaseItem>();
		for (BaseItem child : children)
			if (type.isInstance(child))
				result.add(child);
		return result;
	}

	public void add(BaseItem child) {
		add(children.size(), child);
	}

	public void add(int index, BaseItem child) {
		children.add(index, child);
		child.setOwner(this);
	}

	public void remove(BaseItem child) {
		children.remove(child);
		child.setOwner(null);
	}
}
