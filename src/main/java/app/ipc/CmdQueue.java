/*
 * Thread-safe list of pending envelopes kept in ascending order of the header's e() ordinal, first
 * in first out among equal ordinals.
 */
package app.ipc;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 命令队列
 */
public class CmdQueue {

	public LinkedList<CmdEnvelope> items;

	public CmdQueue() {
		this.items = new LinkedList<>();
	}

	public synchronized void enqueue(CmdEnvelope env) {
		if (this.items.size() == 0) {
			this.items.add(env);
		} else {
			int i = 0;
			boolean added = false;

			while (i < this.items.size()) {
				// With h() true, an earlier item with the same b() that is met before the
				// insertion point is replaced in place.
				if ((env.getHeader().h()) && (env.getHeader().b().equals(this.items.get(i).getHeader().b()))) {
					this.items.remove(i);
					this.items.add(i, env);
					added = true;
					break;
				}

				// Inserts before the first strictly larger ordinal, so with ordinals 0,1,1,2 a new
				// 1 goes to index 3.
				if (env.getHeader().e().ordinal() < ((CmdEnvelope) this.items.get(i)).getHeader().e().ordinal()) {
					this.items.add(i, env);
					added = true;
					break;
				}

				i += 1;
			}

			if (!added) {
				this.items.addLast(env);
			}
		}
	}

	public synchronized void removeByName(String cmd) {
		Iterator<CmdEnvelope> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getHeader().b().equals(cmd)) {
				iterator.remove();
			}
		}
	}

	public synchronized CmdEnvelope dequeue() {
		if (this.items.size() > 0) {
			return (CmdEnvelope) this.items.poll();
		}
		
		return null;
	}
}
