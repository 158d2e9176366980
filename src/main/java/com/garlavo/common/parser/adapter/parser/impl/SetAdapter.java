/*
 * Builds a Set from the child readers found at a path. It takes the element type from the node's
 * set type, looks up an adapter for it, creates a set of the node's own type, then parses each
 * child with that adapter and adds the result. It returns null when there is no element adapter,
 * no child list or no created set.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseTypeAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;
import com.garlavo.common.parser.util.ParserUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

public class SetAdapter extends BaseTypeAdapter<Set<Object>> {

    public SetAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Set<Object> parse(Reader reader, Node node, String path) throws ParserException {
        //首先，解析Set中元素的Type
        Type elementType = ParserUtil.getSetComponentType(node.type());

        //根据Type，获取真正用来解析元素的TypeAdapter
        TypeAdapter elementTypeAdapter = getTypeAdapter(elementType);

        if (null == elementTypeAdapter) {
            return null;
        }

        //看该对象是否存在，不存在就没有后续的处理
        List<Reader> children = reader.getReaders(path);
        if (null == children) {
            return null;
        }

        //构造一个新的Set，将被解析到Set中的内容返回
        Set<Object> set = (Set<Object>) newInstance(node.type(), null);
        if (null == set) {
            return null;
        }

        //子元素的个数可以大于0，也可以为0，即所在的路径为空数组
        //如果子元素的个数大于0，则将这些元素一一转换后分别加入到新构建的Set中去
        //如果子个数等于0，则直接返回一个空的Set
        for (int index = 0; index < children.size(); index++) {
            // Declared outside the try so the warning can still show the node of the element that
            // failed.
            Node childNode = null;
            try {
                Reader child = children.get(index);
                // Each element gets its own Node with the element type, carrying over the parent's
                // transmittable annotations.
                childNode = new Node(elementType, node.getTransmittableAnnotations());
                Object value = elementTypeAdapter.parse(child, childNode);

                // Elements that parse to equal values are stored once, so the set can hold fewer
                // entries than children.size().
                set.add(value);
            } catch (ParserException e) {
                // A failing element is logged and skipped so the rest still load; for children [a,
                // bad, c] the set holds only the values parsed from a and c.
                Parser.getLogger().warn("Failed to parse set item(index) \"{}\" from node \"{}\". " +
                        "exception: {}", index, childNode, e);
            }
        }

        return set;
    }

}
