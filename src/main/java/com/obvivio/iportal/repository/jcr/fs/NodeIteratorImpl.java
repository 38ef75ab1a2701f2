/*
 * Walks a fixed array of child names under one parent path and builds a NodeImpl for each name on
 * demand, with position counting the names already handed out.
 */
package com.obvivio.iportal.repository.jcr.fs;

import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;

public class NodeIteratorImpl implements NodeIterator {

	private static transient Logger log = Logger
	.getLogger(NodeIteratorImpl.class.getName());

	private String[] items;

	private SessionImpl session;

	private int position;

	private String path;

	public NodeIteratorImpl(String path, String[] items, SessionImpl session) {
		this.session = session;
		this.path = path;
		this.items = items;
		this.position = 0;
	}

	public Object next() {
		return nextNode();
	}

	public Node nextNode() {
		try {
			String p = this.path;

			if (!this.path.endsWith("/")) {
				p = p + "/";
			}

			// Joins with one slash: /reports plus a.rox gives /reports/a.rox, and / plus a.rox
			// gives /a.rox. Call hasNext first. position advances even if NodeImpl creation then
			// fails, so that name is skipped and NoSuchElementException is thrown.
			p = p + items[position++];

			return new NodeImpl(p, session);
		} catch (RepositoryException re) {
			log.severe("Iteration Error: " + re.getLocalizedMessage());
		}

		throw new NoSuchElementException();
	}

	public void skip(long skip) {
		throw new UnsupportedOperationException();
	}

	public long getSize() {
		return items.length;
	}

	public long getPosition() {
		return this.position;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public boolean hasNext() {
		return position < items.length;
	}

}
