package com.obvivio.activeportal.utils;

import com.obvivio.activeportal.control.HtmlTreeNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeNode;

/**
 * An implementation of interface Iterator, this iterator 
 * is used for traversing a Tree in natural depth-first order.
 */
public final class TreeIterator implements Iterator
{
    /**
     * The variable holds the TreeNode from which the 
     * Tree iteration should begin.  
     */
    private TreeNode startNode = null;
    /**
     * The variable holds the currently iterated TreeNode object.
     */
    private TreeNode currentNode = null;
    /**
     * This variable holds the next TreeNode object which would be
     * iterated in the next cycle of <code>next()</code> method invocation
     */
    private TreeNode nextNode = null;
    
    public TreeIterator()
    {
    
    }
    
    /**
     * Sets the starting TreeNode from which the iteration should start 
     * in a tree
     * @param startNode The TreeNode object from which the iteration should start
     */
    public void setStartNode(TreeNode startNode)
    {
        // Resetting sets the start node as the first element; currentNode is not reset, so a
        // remove before the next call to next() still acts on the old node.
        this.nextNode = startNode;
        this.startNode = startNode;
    }
    
    /*
     * Returns <code>true</code> if the Iteration has more elements
     * @return boolean
     */
    public boolean hasNext(){
        return nextNode!=null ;
    }
    /*
     * Returns the next element in the iteration
     * @return Object
     */
    public Object next()
    {
        if(nextNode == null)
        {
            throw new NoSuchElementException("There are no more elements left to iterate over");
        }
        else
        {
            currentNode = nextNode;
            //get the next node
            if(nextNode.getChildCount() > 0)
            {
                //if the current node has child nodes, 
                //then the next node to be returned will be its first child
                nextNode = nextNode.getChildAt(0);
            }
            else
            {
                nextNode = calculateNextNode(nextNode);
            }
            
            return currentNode;
        }   
    }
    private TreeNode calculateNextNode(TreeNode node)
    {
        TreeNode resultNode = node;
        TreeNode parent = resultNode.getParent();
        TreeNode nextNode = null;
        
        while(true)
        {
            // Climbing stops at the start node's parent, so iteration never leaves the subtree
            // rooted at the start node.
            if(parent == null || parent == startNode.getParent())
            {
                //This is indicaiting the end of the tree. 
                //Go no further up in the tree
                return null;
            }
            int parentsIndex = parent.getIndex(resultNode);
            // Moving up one level when the node is the last child; for a start node with no
            // children this ends at once.
            if(parentsIndex == parent.getChildCount()-1)
            {
                //This is the last child of the parent's children. 
                //The parent's parent should be tried for the 
                //next valid node
                resultNode = parent;
                parent = parent.getParent();
            }
            else
            {
                //This is not the last child. 
                //Set the next node to be the other child
                nextNode = parent.getChildAt(parentsIndex + 1);
                break;
            }
        }
    
        return nextNode;
    }
    /*
     * Removes the currently iterated object from the iteration.
     * This operation is invalid if the currently iterated element is the root node,
     * or the <code>next()</code> hasn't been invoked.
     */
    public void remove(){
        if ((currentNode != null)&&(currentNode.getParent()!=null)){
            if(currentNode.getParent() instanceof HtmlTreeNode){
            //nextNode recalculation should be made prior to removing currentNode
                nextNode = calculateNextNode(currentNode);
                ((HtmlTreeNode)currentNode.getParent()).removeChild((HtmlTreeNode)currentNode);
                currentNode = null;
            }
            else{
                currentNode = null;
                // currentNode is cleared before throwing, so a retry fails with
                // IllegalStateException.
                throw new UnsupportedOperationException("This operation is only supported for instance of HtmlTreeNode");
            }

        }
        else
        {
            currentNode = null;
            // Two removes in a row, or a remove before next(), land here because currentNode is
            // null.
            throw new IllegalStateException("This is either the root node or you have already removed the node.");
        }
    }
}
