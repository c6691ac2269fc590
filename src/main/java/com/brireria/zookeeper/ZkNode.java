package com.brireria.zookeeper;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

/**
 * One znode read through a ZooKeeper session, without watches.
 */
public class ZkNode {

	private String path;
	private ZooKeeper zooKeeper;

	public ZkNode(String path, ZooKeeper zooKeeper) {
		this.path = path;
		this.zooKeeper = zooKeeper;
	}

	/**
	 * null if the node is missing.
	 */
	public Stat exists() throws KeeperException, InterruptedException {
		// Passing false leaves no watch, so later changes to the node are not reported.
		return zooKeeper.exists(path, false);
	}

	public byte[] getData() throws KeeperException, InterruptedException {
		// A null Stat means the node's version and times are not returned.
		return zooKeeper.getData(path, false, null);
	}
}
